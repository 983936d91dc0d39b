// Stand-in for the OpenInstall SDK's manifest reader (shrunk name l.e0.e0.c, not served by any
// registry): h returns the <meta-data> value of the application for a name.
package l.e0.e0;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class c {

    public static Object h(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
