package app.common.module.core.dialog;

import android.app.Activity;

import app.common.base.core.dialog.SettingDialog;
import app.ui.game.panel.view.StateView;

/**
 * The in-room settings (SettingDialog) as NewVerticalGameActivity opens them; its listener is confirmListener.
 */
public class GameConfirmDialog extends SettingDialog {
    public StateView.StateListener confirmListener;

    public GameConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected StateView.StateListener getStateListener() {
        return confirmListener;
    }
}
