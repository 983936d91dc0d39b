package app.account.core.user.record;

import android.app.Activity;

import app.common.base.core.dialog.SettingDialog;
import app.ui.game.panel.view.StateView;

/**
 * The in-room settings (SettingDialog) as WaWaJiActivity opens them; its listener is callback.
 */
public class RecordDialog extends SettingDialog {
    public StateView.StateListener callback;

    public RecordDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected StateView.StateListener getStateListener() {
        return callback;
    }
}
