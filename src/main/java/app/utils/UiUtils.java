/*
 * Converts pixel sizes from the design to screen pixels in proportion to the screen's width or
 * height.
 */
package app.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales sizes from the 750 x 1334 design to the screen.
 */
public class UiUtils {
    public static final float DESIGN_WIDTH = 750f;
    public static final float DESIGN_HEIGHT = 1334f;

    public static float scaleWidth(Context context, int designPx) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // With a screen 1080 pixels wide, 100 design px becomes 100 * 1080 / 750 = 144.
        return designPx * dm.widthPixels / DESIGN_WIDTH;
    }

    public static float scaleHeight(Context context, int designPx) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // With a screen 1920 pixels tall, 575 becomes 575 * 1920 / 1334 ≈ 827.6, and the seat
        // decorations cast that to 827.
        return designPx * dm.heightPixels / DESIGN_HEIGHT;
    }
}
