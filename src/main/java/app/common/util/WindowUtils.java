package app.common.util;

import android.app.Activity;

import app.display.statusbar.StatusBarUtils;

/**
 * 窗口：状态栏文字颜色
 */
public class WindowUtils {

    /** darkText = true: dark status bar text and icons. */
    public static void setup(Activity activity, boolean darkText) {
        StatusBarUtils.setStatusBarMode(activity, darkText);
    }
}
