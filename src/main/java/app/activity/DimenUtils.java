package app.activity;

import android.content.Context;

/**
 * dp 转 px
 */
public class DimenUtils {
    public static int dpToPx(Context context, float dpValue) {
        return GameState.dpToPx(context, dpValue);
    }

    public static int dp2px(Context context, int dpValue) {
        return dpToPx(context, dpValue);
    }
}
