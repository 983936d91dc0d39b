package app.common.lib.core.dialog;

import android.app.Activity;

import app.common.base.core.dialog.SettingDialog;

/**
 * The in-room settings (SettingDialog) as GoldLegendActivity opens them.
 */
public class ExitDialog extends SettingDialog {
    public ExitDialog(Activity activity) {
        super(activity);
    }
}
