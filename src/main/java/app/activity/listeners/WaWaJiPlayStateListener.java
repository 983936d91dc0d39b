/*
 * Stores the setting dialog's enabled flag and shifted position in the activity; autoPushOfferId
 * is not used.
 */
package app.activity.listeners;

import com.prilaVo.WaWaJiActivity;

import app.dralelor.ui.WaWaJiFragment;
import app.recharge.dialog.DraleLorSettingDialog;

public class WaWaJiPlayStateListener implements DraleLorSettingDialog.DraleLorSettingCallback {
    public final WaWaJiActivity activity;

    public WaWaJiPlayStateListener(WaWaJiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean enabled, int pos, int autoPushOfferId) {
        activity.unusedFlag = enabled;
        // pos is stored one higher, e.g. pos 1 becomes coinPosA 2.
        activity.coinPosA = pos + 1;
        if (WaWaJiActivity.contentFragment != null) {
            boolean isWaWaJiFragment = WaWaJiActivity.contentFragment instanceof WaWaJiFragment;
        }
    }
}
