/*
 * A process-wide singleton that holds the application context and reads versionName from the
 * package manager on each call.
 */
package lib.shared.app.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version, as the manifest gives it.
 */
public class VersionHelper {
    private static VersionHelper instance;
    private final Context context;

    private VersionHelper(Context context) {
        // Keeping only the application context means the static instance never holds an activity.
        // A context passed on later getInstance calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static VersionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VersionHelper(context);
        }
        return instance;
    }

    /**
     * versionName of this package, e.g. "1.0".
     */
    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "" instead of throwing.
            return "";
        }
    }
}
