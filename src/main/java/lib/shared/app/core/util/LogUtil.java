/*
 * Thin wrappers over android.util.Log. The one-argument methods use the GoldCoin tag, and d and
 * the two-argument log make the same debug call.
 */
package lib.shared.app.core.util;

import android.util.Log;

/**
 * Logging with the app's tag.
 */
public class LogUtil {
    public static final String TAG = "GoldCoin";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void print(String msg) {
        Log.i(TAG, msg);
    }
}
