package com.gz.goldcoin.config;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Gets the device's OAID through the MSA SDK, keeps it in AppUtil and then tells the updater.
 * The updater hears nothing when the device has no id service.
 */
public class OaidHelper implements IIdentifierListener {
    public static final String TAG = "OaidHelper";
    private final AppIdsUpdater appIdsUpdater;
    /** Name of the SDK's native library ("msaoaidsec"). */
    private final String lib;

    public OaidHelper(AppIdsUpdater appIdsUpdater, String lib) {
        this.appIdsUpdater = appIdsUpdater;
        this.lib = lib;
    }

    public void getDeviceIds(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        int code = MdidSdkHelper.InitSdk(context, true, isGetOAID, isGetVAID, isGetAAID, this);
        Log.d(TAG, lib + " InitSdk code=" + code);
    }

    /**
     * Runs on the SDK's thread.
     */
    @Override
    public void onSupport(IdSupplier supplier) {
        if (!supplier.isSupported()) {
            return;
        }
        String oaid = supplier.getOAID();
        AppUtil.setOaid(oaid);
        appIdsUpdater.onIdsValid(oaid);
    }

    public interface AppIdsUpdater {
        void onIdsValid(String ids);
    }
}
