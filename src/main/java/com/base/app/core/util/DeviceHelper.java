package com.base.app.core.util;

import android.content.Context;

import app.common.base.core.util.DeviceInfo;

/**
 * The device id for the server's device_id parameters; the same id as DeviceInfo.
 */
public class DeviceHelper {
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context;
    }

    public static DeviceHelper getInstance(Context context) {
        return new DeviceHelper(context);
    }

    public String getDeviceId() {
        return DeviceInfo.getInstance(context).getDeviceId();
    }
}
