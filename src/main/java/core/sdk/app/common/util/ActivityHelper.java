package core.sdk.app.common.util;

import android.content.Context;

import app.common.base.core.util.DeviceInfo;

/**
 * The device id for the server's device_id parameters; the same id as DeviceInfo.
 */
public class ActivityHelper {
    private final Context context;

    private ActivityHelper(Context context) {
        this.context = context;
    }

    public static ActivityHelper of(Context context) {
        return new ActivityHelper(context);
    }

    public String getDeviceId() {
        return DeviceInfo.getInstance(context).getDeviceId();
    }
}
