package app.common.core.base.dialog;

import android.app.Activity;

import app.common.base.core.dialog.SettingDialog;

/**
 * The in-room settings (SettingDialog) as SkyPowerActivity opens them.
 */
public class GameMenuDialog extends SettingDialog {
    public GameMenuDialog(Activity activity) {
        super(activity);
    }
}
