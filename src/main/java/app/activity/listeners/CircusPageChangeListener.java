/*
 * Copies the auto-push setting result into the activity and, when gameFragment is a
 * CircusFragment, forwards the flag and shifted position to it.
 */
package app.activity.listeners;

import com.prilaVo.CircusActivity;

import app.dralelor.ui.CircusFragment;
import app.recharge.dialog.AutoPushSettingDialog;

public class CircusPageChangeListener implements AutoPushSettingDialog.AutoPushSettingCallback {
    public final CircusActivity activity;

    public CircusPageChangeListener(CircusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean enabled, int pos) {
        activity.unusedFlag = enabled;
        // pos is stored plus one, so pos 2 is kept as coinPosA 3 and the fragment receives 3.
        activity.coinPosA = pos + 1;
        if (CircusActivity.gameFragment != null && CircusActivity.gameFragment instanceof CircusFragment) {
            CircusFragment circusFragment = (CircusFragment) CircusActivity.gameFragment;
            circusFragment.setAutoPushEnabled(enabled, activity.coinPosA);
        }
    }
}
