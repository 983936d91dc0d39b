/*
 * Builds a title-less dialog on a transparent background. Cancel only closes it; submit closes it
 * and then calls the optional listener.
 */
package app.common.base.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.gz.common.R;

/**
 * The gift centre ("礼物中心"). "去充值" closes it and calls listener.execute when one is set.
 */
public class GiftDialog extends Dialog {
    /**
     * While this is null, submit only dismisses the dialog.
     */
    public OnExecuteListener listener;

    public interface OnExecuteListener {
        void execute();
    }

    public GiftDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gift);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // dismiss runs first, so the listener is called after the dialog has started closing.
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.execute();
            }
        });
    }

    public void setListener(OnExecuteListener listener) {
        this.listener = listener;
    }
}
