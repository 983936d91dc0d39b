package app.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gz.common.R;

import app.common.base.core.dialog.SettingDialog;
import app.dialog.MessageDialog;
import app.ui.game.panel.SubmitListener;
import app.ui.game.panel.view.StateView;

/**
 * The last-ten-seconds dialog of a room: shows the seconds left (updateSeconds) and asks whether
 * to go on. "继续游戏" runs the continue action, "下机" the leave action; both close it. The rooms
 * set the two actions under several names, all kept here.
 * <p>
 * Built with an activity it is instead the settings menu (SettingDialog, reporting to listener)
 * or, with title and message, a MessageDialog (submitListener);
 * show() opens those.
 */
public class ConfirmDialog extends DialogFragment {

    public ConfirmAction confirmAction;
    public CancelAction cancelAction;

    public long seconds = 10;
    public TextView secondsTv;

    public Activity activity;
    public String title;
    public String msg;
    public String btn;
    public boolean isOneBtn;
    public SubmitListener submitListener;
    public StateView.StateListener listener;

    public interface ConfirmAction {
        void onConfirm();
    }

    public interface CancelAction {
        void onCancel();
    }

    public ConfirmDialog() {
    }

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public ConfirmDialog(Activity activity, String title, String msg, String btn, boolean isOneBtn) {
        this.activity = activity;
        this.title = title;
        this.msg = msg;
        this.btn = btn;
        this.isOneBtn = isOneBtn;
    }

    /**
     * Opens the settings menu, or the message when built with a title. The listeners are read
     * when a button is pressed, so callers may set them after show().
     */
    public void show() {
        if (title == null) {
            new SettingDialog(activity) {
                @Override
                protected StateView.StateListener getStateListener() {
                    return ConfirmDialog.this.listener;
                }
            }.show();
        } else {
            MessageDialog dialog = new MessageDialog(activity, title, msg, btn, isOneBtn);
            dialog.submitListener = () -> {
                if (submitListener != null) {
                    submitListener.onSubmit();
                }
            };
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_countdown_confirm, container, false);
        secondsTv = dialogView.findViewById(R.id.tv);
        secondsTv.setText(seconds + "s");
        dialogView.findViewById(R.id.dialog_normal_ok).setOnClickListener(v -> {
            dismiss();
            if (confirmAction != null) {
                confirmAction.onConfirm();
            }
        });
        dialogView.findViewById(R.id.dialog_normal_close).setOnClickListener(v -> {
            dismiss();
            if (cancelAction != null) {
                cancelAction.onCancel();
            }
        });
        return dialogView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        secondsTv = null;
    }

    /**
     * Seconds left; shown now if the dialog is open, else when it opens.
     */
    public void updateSeconds(long seconds) {
        this.seconds = seconds;
        if (secondsTv != null) {
            secondsTv.setText(seconds + "s");
        }
    }

    /**
     * Closes the dialog; allowStateLoss closes it even after the host saved its state.
     */
    public void dismissDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
