/*
 * Receives the auto-push setting result, copies the flag and position into the activity, and
 * forwards both to the current fragment when it is a DraleLorMachineFragment.
 */
package app.activity.listeners;

import com.prilaVo.BakeriaActivity;

import app.dralelor.ui.DraleLorMachineFragment;
import app.recharge.dialog.AutoPushSettingDialog;

public class BakeriaPageChangeListener implements AutoPushSettingDialog.AutoPushSettingCallback {
    public final BakeriaActivity activity;

    public BakeriaPageChangeListener(BakeriaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean enabled, int pos) {
        activity.unusedFlag = enabled;
        // The callback's pos is stored one higher, so pos 0 becomes coinPosA 1, and the fragment
        // gets this shifted value, not the raw pos.
        activity.coinPosA = pos + 1;
        // Without a DraleLorMachineFragment as currentFragment, only the activity fields change.
        if (BakeriaActivity.currentFragment != null && BakeriaActivity.currentFragment instanceof DraleLorMachineFragment) {
            DraleLorMachineFragment draleLorMachineFragment = (DraleLorMachineFragment) BakeriaActivity.currentFragment;
            draleLorMachineFragment.setAutoPush(enabled, activity.coinPosA);
        }
    }
}
