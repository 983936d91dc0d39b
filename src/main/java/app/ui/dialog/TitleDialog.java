package app.ui.dialog;

import android.app.Activity;

import app.common.base.core.dialog.RealNameDialog;

/**
 * The real-name form (RealNameDialog) as a room's activity icon (link 104) opens it.
 */
public class TitleDialog extends RealNameDialog {

    public TitleDialog(Activity activity, String title, String btn) {
        super(activity, title, btn);
    }
}
