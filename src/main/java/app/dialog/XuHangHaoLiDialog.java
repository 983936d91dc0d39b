/*
 * Displays a fixed layout in a dialog with no title and a transparent window; its one button just
 * dismisses it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.gz.common.R;

/**
 * The "续航好礼" activity window, opened from its lobby entry.
 */
public class XuHangHaoLiDialog extends Dialog {

    public XuHangHaoLiDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_xu_hang_hao_li);
        // Clearing the window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.tv_submit).setOnClickListener(v -> dismiss());
    }
}
