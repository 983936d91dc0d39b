package app.ui.screen;

import android.app.Activity;

import app.display.statusbar.StatusBarUtils;

/**
 * 屏幕：状态栏文字颜色
 */
public class ScreenUtils {

    /** darkText = true: dark status bar text and icons. */
    public static void applyWindowStyle(Activity activity, boolean darkText) {
        StatusBarUtils.setStatusBarMode(activity, darkText);
    }
}
