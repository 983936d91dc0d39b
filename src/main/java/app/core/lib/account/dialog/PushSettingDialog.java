package app.core.lib.account.dialog;

import android.app.Activity;

import app.common.base.core.dialog.SettingDialog;

/**
 * The in-room settings (SettingDialog) as BakeriaActivity opens them.
 */
public class PushSettingDialog extends SettingDialog {
    public PushSettingDialog(Activity activity) {
        super(activity);
    }
}
