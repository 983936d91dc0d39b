package lib.app.core.common.util;

import android.content.Context;

import app.common.base.core.util.DeviceInfo;

/**
 * The device token for the server's device_id parameters; the same id as DeviceInfo.
 */
public class SessionHelper {
    private final Context context;

    private SessionHelper(Context context) {
        this.context = context;
    }

    public static SessionHelper of(Context context) {
        return new SessionHelper(context);
    }

    public String getToken() {
        return DeviceInfo.getInstance(context).getDeviceId();
    }
}
