package app.common.base.core.widget;

import android.app.Activity;

import app.common.base.core.dialog.SettingDialog;

/**
 * The in-room settings (SettingDialog) as DieDieLeActivity opens them.
 */
public class DownConfirmDialog extends SettingDialog {
    public DownConfirmDialog(Activity activity) {
        super(activity);
    }
}
