package app.activity;

import com.prilaVo.BouncingBallActivity;

import app.dralelor.ui.BouncingBallFragment;
import app.recharge.dialog.AutoPushSettingDialog;

/**
 * Result of the BouncingBall auto-push dialog: the choice is kept on the activity and the
 * fragment's auto push is switched on or off at that speed.
 */
public class AutoPushSettingCallback implements AutoPushSettingDialog.AutoPushSettingCallback {
    public final BouncingBallActivity activity;

    public AutoPushSettingCallback(BouncingBallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean enabled, int pos) {
        activity.unusedFlag = enabled;
        activity.coinPosA = pos + 1;
        if (BouncingBallActivity.gameFragment instanceof BouncingBallFragment) {
            ((BouncingBallFragment) BouncingBallActivity.gameFragment).setAutoPush(enabled, activity.coinPosA);
        }
    }
}
