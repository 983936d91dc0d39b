package app.activity;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions. The answer to a pending request reaches listener through
 * BaseActivity.onRequestPermissionsResult when requestCode matches; -1 means none pending.
 */
public class PermissionRequest {
    public static int requestCode = -1;
    public static Callback listener;

    /**
     * Answers at once when every permission is already granted; otherwise asks the user.
     */
    public static void request(Activity activity, int code, String[] permissions, Callback callback) {
        boolean grantedAll = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                grantedAll = false;
                break;
            }
        }
        if (grantedAll) {
            callback.onPermissionGranted();
            return;
        }
        requestCode = code;
        listener = callback;
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    public interface Callback {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
