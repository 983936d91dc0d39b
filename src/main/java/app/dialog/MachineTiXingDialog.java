package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.gz.common.R;

/**
 * Reminder pushed by the server (EventType.MqttService_TiXing) that a reserved machine is free.
 * Closing it, by the button or otherwise, calls dismissListener when one is set.
 */
public class MachineTiXingDialog extends Dialog {
    public DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public MachineTiXingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_machine_tixing);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.tv_submit).setOnClickListener(v -> dismiss());
        setOnDismissListener(dialog -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}
