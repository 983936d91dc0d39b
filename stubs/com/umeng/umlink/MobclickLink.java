// Stand-in for the UMeng link SDK (com.umeng.umlink, not served by any registry). The SDK asks
// UMeng's service for the parameters of the link this install came from; here they are the ones a
// run or a test set with setInstallParams (none: an empty map and an empty Uri). Answers arrive
// on the main thread, as the SDK's do.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class MobclickLink {
    private static HashMap<String, String> installParams = new HashMap<>();
    private static Uri installUri = Uri.EMPTY;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The parameters of the link the app was installed from, and the link itself.
     */
    public static void setInstallParams(HashMap<String, String> params, Uri uri) {
        installParams = params;
        installUri = uri;
    }

    public static void getInstallParams(Context context, boolean clipBoardEnabled, final UMLinkListener listener) {
        final HashMap<String, String> params = new HashMap<>(installParams);
        final Uri uri = installUri;
        handler.post(() -> listener.onInstall(params, uri));
    }

    /**
     * A link that opened the app: its path and query parameters go to onLink.
     */
    public static void handleUMLinkURI(Context context, final Uri uri, final UMLinkListener listener) {
        if (uri == null) {
            handler.post(() -> listener.onError("uri is null"));
            return;
        }
        final HashMap<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        handler.post(() -> listener.onLink(uri.getPath() == null ? "" : uri.getPath(), params));
    }
}
