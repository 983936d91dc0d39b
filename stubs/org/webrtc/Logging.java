// Stand-in for WebRTC's Logging (native library).
package org.webrtc;

import android.util.Log;

/**
 * Stand-in for WebRTC's Logging (native log sink): writes to logcat.
 */
public class Logging {
    public enum Severity {
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
