package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gz.common.R;

import app.ui.game.panel.SubmitListener;

/**
 * Title, message and one button. With isOneBtn false a cancel button shows beside it. The button
 * dismisses the dialog, then calls submitListener when one is set.
 */
public class MessageDialog extends Dialog {
    public SubmitListener submitListener;

    /**
     * A question ("是否传送?"), so the cancel button shows.
     */
    public MessageDialog(Context context, String title, String msg, String btn) {
        this(context, title, msg, btn, false);
    }

    public MessageDialog(Context context, String title, String msg, String btn, boolean isOneBtn) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
        TextView submitTv = findViewById(R.id.tv_submit);
        submitTv.setText(btn);
        submitTv.setOnClickListener(v -> {
            dismiss();
            if (submitListener != null) {
                submitListener.onSubmit();
            }
        });
        View cancelTv = findViewById(R.id.tv_cancel);
        cancelTv.setVisibility(isOneBtn ? View.GONE : View.VISIBLE);
        cancelTv.setOnClickListener(v -> dismiss());
    }
}
