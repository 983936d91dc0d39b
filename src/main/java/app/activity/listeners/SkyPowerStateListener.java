/*
 * Stores the panel's music, effect and position values in the activity, applies isLoading through
 * applySoundState and then refreshes currentFragment's controls. If currentFragment is null or
 * another type, that last step throws after the fields and sound state have already changed.
 */
package app.activity.listeners;

import com.prilaVo.SkyPowerActivity;

import app.dralelor.ui.DraleLorFragment2;
import app.ui.game.panel.view.StateView;

public class SkyPowerStateListener implements StateView.StateListener {
    public final SkyPowerActivity activity;

    public SkyPowerStateListener(SkyPowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean isLoading, boolean isPushPrepared, int coinSelected) {
        activity.musicEnable = isLoading;
        activity.effectEnabled = isPushPrepared;
        activity.posChoose = coinSelected;
        // Unlike the other state listeners, this passes no position to refreshControls;
        // currentFragment must be a DraleLorFragment2.
        SkyPowerActivity.applySoundState(activity, isLoading);
        ((DraleLorFragment2) SkyPowerActivity.currentFragment).refreshControls();
    }
}
