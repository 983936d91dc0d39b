package app.dialog;

import android.content.Context;

/**
 * The title, message and button dialog (MessageDialog) under the name some rooms use.
 */
public class TipDialog extends MessageDialog {

    public TipDialog(Context context, String title, String msg, String btn, boolean isOneBtn) {
        super(context, title, msg, btn, isOneBtn);
    }
}
