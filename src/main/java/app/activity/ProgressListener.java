package app.activity;

import app.game.GameActivity;
import app.recharge.dialog.DraleLorSettingDialog;

/**
 * Auto-push speed chosen in DraleLorSettingDialog: kept on the room, the level one higher than
 * the dialog's position.
 */
public class ProgressListener implements DraleLorSettingDialog.DraleLorSettingCallback {
    public final GameActivity<?> activity;

    public ProgressListener(GameActivity<?> activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean enabled, int pos, int autoPushOfferId) {
        activity.unusedFlag = enabled;
        activity.coinPosA = pos + 1;
    }
}
