// Stand-in for the OpenInstall SDK's wake-up decoder (shrunk name m.a.a.k3, not served by any
// registry): d() decodes the launch link uri and hands the data to the callback r_2 on the main
// thread. The decoded data is what a run or a test set with l.p.a.c.setWakeUpData.
package m.a.a;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.data.AppData;

public class k3 {
    public Context context;
    public Uri uri;
    public r_2 callback;

    public k3(Context context, Uri uri, r_2 callback) {
        this.context = context;
        this.uri = uri;
        this.callback = callback;
    }

    public void d() {
        final AppData appData = l.p.a.c.wakeUpData();
        new Handler(Looper.getMainLooper()).post(() -> callback.a(appData, null));
    }
}
