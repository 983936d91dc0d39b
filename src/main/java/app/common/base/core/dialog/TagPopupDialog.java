/*
 * Shows one line of text in a title-less dialog with a transparent window; its single button only
 * dismisses it, so nothing is reported back to the caller.
 */
package app.common.base.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.gz.common.R;

/**
 * Shows the user's current tag text (GameState.getCurrentTag) after the mail list loads.
 */
public class TagPopupDialog extends Dialog {

    public TagPopupDialog(Context context, String tag) {
        super(context);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tag_popup);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) findViewById(R.id.tv_msg)).setText(tag);
        findViewById(R.id.tv_submit).setOnClickListener(v -> dismiss());
    }
}
