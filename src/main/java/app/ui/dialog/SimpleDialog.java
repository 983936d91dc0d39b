package app.ui.dialog;

import android.app.Activity;

import app.common.base.core.dialog.PhoneLoginDialog;

/**
 * The phone login (PhoneLoginDialog) as a room's activity icon (link 103) opens it.
 */
public class SimpleDialog extends PhoneLoginDialog {

    public SimpleDialog(Activity activity, boolean canClose) {
        super(activity, canClose);
    }
}
