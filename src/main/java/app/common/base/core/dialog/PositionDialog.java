package app.common.base.core.dialog;

import android.app.Activity;

/**
 * The in-room settings with the button position (SettingDialog), as OpenFireFragment opens them.
 */
public class PositionDialog extends SettingDialog {
    public PositionDialog(Activity activity) {
        super(activity);
    }
}
