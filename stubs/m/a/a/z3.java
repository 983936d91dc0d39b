// Stand-in for the OpenInstall SDK's logger (shrunk name m.a.a.z3, not served by any registry).
package m.a.a;

import android.util.Log;

public class z3 {
    public static final String TAG = "OpenInstall";
    /** debug logging on */
    public static boolean a = false;

    public static void a(String msg) {
        Log.d(TAG, msg);
    }

    public static void b(String msg) {
        Log.w(TAG, msg);
    }
}
