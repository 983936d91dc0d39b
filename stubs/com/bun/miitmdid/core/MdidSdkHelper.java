// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served by any registry). There is no
// device id service here: the ids are the ones a run or a test set with setIds; without them the
// device counts as not supported, as on a phone without the service.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static final int INIT_INFO_RESULT_OK = 1008610;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static String oaid;
    private static String vaid;
    private static String aaid;

    /**
     * The ids the device's id service would give; null oaid means no service.
     */
    public static void setIds(String oaid, String vaid, String aaid) {
        MdidSdkHelper.oaid = oaid;
        MdidSdkHelper.vaid = vaid;
        MdidSdkHelper.aaid = aaid;
    }

    /**
     * Answers on a worker thread, as the SDK does, with the ids asked for.
     */
    public static int InitSdk(Context context, boolean isLogOn, final boolean isGetOAID, final boolean isGetVAID,
                              final boolean isGetAAID, final IIdentifierListener listener) {
        final boolean supported = oaid != null;
        final String o = oaid, v = vaid, a = aaid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onSupport(new IdSupplier() {
                    @Override
                    public boolean isSupported() {
                        return supported;
                    }

                    @Override
                    public String getOAID() {
                        return isGetOAID ? o : null;
                    }

                    @Override
                    public String getVAID() {
                        return isGetVAID ? v : null;
                    }

                    @Override
                    public String getAAID() {
                        return isGetAAID ? a : null;
                    }
                });
            }
        }).start();
        return supported ? INIT_INFO_RESULT_OK : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
