package core.ext.app.helper;

import android.content.Context;
import android.content.Intent;

import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.TtlApi;

import lib.shared.app.core.UserManager;

/**
 * Small shared helpers: the game server API with the user id already in the body, and starting
 * an activity by class.
 */
public class HttpClient {

    /**
     * Adds the logged-in user's id to body under key and returns the API.
     */
    public static TtlApi createApi(HttpBody body, String key) {
        body.add(key, UserManager.getInstance().getUserId());
        return ApiUtil.getTtlApi();
    }

    public static TtlApi getApi(HttpBody body, String key) {
        return createApi(body, key);
    }

    public static TtlApi createService(HttpBody body, String key) {
        return createApi(body, key);
    }

    public static TtlApi getApiWithParam(HttpBody body, String key) {
        return createApi(body, key);
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void launch(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    public static void startPage(Context context, Class<?> cls) {
        startActivity(context, cls);
    }
}
