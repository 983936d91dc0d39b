// Stand-in for the OpenInstall SDK's entry class (com.fm.openinstall.OpenInstall, not served by
// any registry; the app calls it under its shrunk name l.p.a.c). The SDK asks OpenInstall's
// service for the data bound to the link this install (or this launch) came from; here that data
// is what a run or a test set with setInstallData / setWakeUpData (none: empty AppData).
// Answers arrive on the main thread, as the SDK's do.
package l.p.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.data.AppData;
import app.install.InstallCallback;

public class c {
    /** init done */
    public static boolean a_4 = false;
    /** configuration registered */
    public static boolean b = false;

    public static String appKey;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final AppData installData = new AppData();
    private static final AppData wakeUpData = new AppData();

    /**
     * Channel code and bind data (JSON text) of the link the app was installed from.
     */
    public static void setInstallData(String channel, String data) {
        installData.channel = channel;
        installData.data = data;
    }

    /**
     * Channel code and bind data (JSON text) of the link that launched the app.
     */
    public static void setWakeUpData(String channel, String data) {
        wakeUpData.channel = channel;
        wakeUpData.data = data;
    }

    /**
     * The wake-up data of a launch link, as the service decodes it.
     */
    public static AppData wakeUpData() {
        AppData appData = new AppData();
        appData.channel = wakeUpData.channel;
        appData.data = wakeUpData.data;
        return appData;
    }

    /**
     * init: starts the SDK for appKey.
     */
    public static void c(Context context, String key) {
        appKey = key;
        m.a.a.a.a_2.a.a = context.getApplicationContext();
        a_4 = true;
    }

    /**
     * Whether the SDK is started.
     */
    public static boolean a() {
        return a_4;
    }

    /**
     * getInstall: the install data goes to the callback.
     */
    public static void b(final InstallCallback callback) {
        final AppData appData = new AppData();
        appData.channel = installData.channel;
        appData.data = installData.data;
        handler.post(() -> callback.onInstallFinish(appData, null));
    }
}
