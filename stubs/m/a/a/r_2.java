// Stand-in for the OpenInstall SDK's wake-up result wrapper (shrunk name m.a.a.r_2, not served by
// any registry): passes the decoded data of uri on to the app's WakeUpCallback.
package m.a.a;

import android.net.Uri;

import app.data.ApiError;
import app.data.AppData;
import app.install.WakeUpCallback;

public class r_2 {
    public a installer;
    public WakeUpCallback callback;
    public Uri uri;

    public r_2(a installer, WakeUpCallback callback, Uri uri) {
        this.installer = installer;
        this.callback = callback;
        this.uri = uri;
    }

    public void a(AppData appData, ApiError error) {
        callback.onWakeUpFinish(appData, error);
    }
}
