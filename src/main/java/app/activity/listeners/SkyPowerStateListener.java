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
        activity.isLoading = isLoading;
        activity.isPushPrepared = isPushPrepared;
        activity.coinSelected = coinSelected;
        // Unlike the other state listeners, this calls loading() and passes no count to
        // changeAddandLoop; gameFragment must be a DraleLorFragment2.
        activity.loading(isLoading);
        activity.activeFlag = activity.isPushPrepared;
        activity.countValue = (activity.coinSelected);
        ((DraleLorFragment2) SkyPowerActivity.gameFragment).changeAddandLoop();
    }
}
