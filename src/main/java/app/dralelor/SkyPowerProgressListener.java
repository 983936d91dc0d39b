package app.dralelor;

import com.prilaVo.SkyPowerActivity;

import app.dralelor.ui.DraleLorFragment2;
import app.recharge.dialog.DraleLorSettingDialog;

/**
 * Applies the auto-push choice of the SkyPower room: the level is the picked position plus one.
 */
public class SkyPowerProgressListener implements DraleLorSettingDialog.DraleLorSettingCallback {
    public final SkyPowerActivity activity;

    public SkyPowerProgressListener(SkyPowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean enabled, int pos, int autoPushOfferId) {
        activity.unusedFlag = enabled;
        activity.coinPosA = pos + 1;
        ((DraleLorFragment2) SkyPowerActivity.currentFragment).setAutoPush(enabled, activity.coinPosA);
    }
}
