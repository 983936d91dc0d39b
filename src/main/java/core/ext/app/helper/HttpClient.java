package core.ext.app.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.bean.GameItem;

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

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    // ---- string and Bundle helpers of the game rooms ----

    public static String concat(String a, String b) {
        return a + b;
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static Bundle bundleOfInt(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /**
     * Puts key/value into bundle, hands data to msg and returns a new builder for the log line.
     */
    public static StringBuilder putStringAndSetData(Bundle bundle, String key, String value, Message msg, Bundle data) {
        bundle.putString(key, value);
        msg.setData(data);
        return new StringBuilder();
    }

    public static void appendAndLog(StringBuilder builder, String text, String tag) {
        builder.append(text);
        Log.d(tag, builder.toString());
    }

    public static StringBuilder appendParts(StringBuilder builder, String a, String b, String c) {
        return builder.append(a).append(b).append(c);
    }

    public static String appendToString(StringBuilder builder, String a, String b, String c) {
        return builder.append(a).append(b).append(c).toString();
    }

    /**
     * The machine's seat number (machine_position).
     */
    public static int positionOf(GameItem.Data data) {
        return Integer.parseInt(data.getMachine_position());
    }
}
