/*
 * Converts dp to pixels by passing the value straight to GameState.dpToPx.
 */
package app.activity;

import android.content.Context;

/**
 * dp 转 px
 */
public class DimenUtils {
    public static int dpToPx(Context context, float dpValue) {
        return GameState.dpToPx(context, dpValue);
    }
}
