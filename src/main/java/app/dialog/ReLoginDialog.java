package app.dialog;

import android.content.Context;

import app.ui.game.panel.SubmitListener;

/**
 * The session-expired prompt: a MessageDialog whose button runs the listener set here.
 */
public class ReLoginDialog extends MessageDialog {

    public ReLoginDialog(Context context, String title, String msg, String btn, boolean isOneBtn) {
        super(context, title, msg, btn, isOneBtn);
    }

    public void setOnSubmitListener(SubmitListener listener) {
        this.submitListener = listener;
    }
}
