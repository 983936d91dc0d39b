/*
 * Hides views with GONE, so a hidden view gives up its layout space.
 */
package lib.widget.common.view.helper;

import android.view.View;

/**
 * View 显示隐藏
 */
public class ViewUtils {
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
