/*
 * Shows a fixed notice in a title-less dialog. Every way of closing it (the button, the back key
 * or any other dismiss) goes through one OnDismissListener, which forwards to dismissListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.gz.common.R;

/**
 * Notice pushed by the server (EventType.MqttService_OpenKongXianMachine) that idle machines
 * changed. Closing it calls dismissListener when one is set.
 */
public class RemainMachineDialog extends Dialog {
    /**
     * Read only when the dialog closes, so it can be set or replaced at any time before then; when
     * null, closing calls nothing.
     */
    public DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public RemainMachineDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_remain_machine);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.tv_submit).setOnClickListener(v -> dismiss());
        setOnDismissListener(dialog -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    /**
     * Same effect as assigning the public field directly.
     */
    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}
