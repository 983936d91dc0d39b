package com.gz.goldcoin.ui.dialog;

import android.content.Context;

import app.dialog.MessageDialog;
import app.ui.game.panel.SubmitListener;

/**
 * Title, message and one button (a MessageDialog); the button runs the listener set here.
 */
public class TipsDialog extends MessageDialog {

    /**
     * A question, so the cancel button shows.
     */
    public TipsDialog(Context context, String title, String msg, String btn) {
        super(context, title, msg, btn);
    }

    public TipsDialog(Context context, String title, String msg, String btn, boolean isOneBtn) {
        super(context, title, msg, btn, isOneBtn);
    }

    public void setOnClickSubmitListener(SubmitListener listener) {
        this.submitListener = listener;
    }
}
