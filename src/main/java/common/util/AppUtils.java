/*
 * Static helpers that keep no state of their own. They build a fresh Gson for every JSON call, and
 * every preference read and write goes to the private "CoinTTL" file. Preference writes use apply,
 * so they return before the data reaches disk.
 */
package common.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * App-wide helpers: toasts, JSON parsing and the "CoinTTL" preferences, which SplashActivity also
 * reads directly.
 */
public class AppUtils {
    /**
     * Public so that other screens can open the same preference file directly.
     */
    public static final String PREFS_NAME = "CoinTTL";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Seconds as hh:mm:ss, e.g. 3725 gives "01:02:05".
     */
    public static String formatDuration(long seconds) {
        // Hours are not wrapped at 24, so 90000 seconds gives "25:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Counts one analytics (UMeng) event.
     */
    public static void recordEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply queues the write asynchronously; a read right after it in the same process still
        // sees the new value.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putPrefString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * 复制到剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held, under the label "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Status bar of a room: translucent lays the screen under the bar, dark gives it dark icons.
     */
    public static void setStatusBar(Activity activity, boolean dark, boolean translucent) {
        Window window = activity.getWindow();
        // The translucent flag is only ever added here, so passing false leaves any earlier
        // setting in place.
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Light-status-bar (dark icon) mode exists from API 23 on; older devices keep their
            // default icons. This call sets exactly this one flag as the decor view's system UI
            // visibility.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's own dimension and returns 0 when the platform has none.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
