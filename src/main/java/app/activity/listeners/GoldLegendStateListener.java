package app.activity.listeners;

import com.prilaVo.GoldLegendActivity;

import app.dralelor.ui.GoldLegendFragment;
import app.ui.game.panel.view.StateView;

public class GoldLegendStateListener implements StateView.StateListener {
    public final GoldLegendActivity activity;

    public GoldLegendStateListener(GoldLegendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean isLoading, boolean isPushPrepared, int coinSelected) {
        // Copies the state view's three values onto the activity before updateAuto runs.
        activity.isLoading = isLoading;
        activity.isPushPrepared = isPushPrepared;
        activity.coinSelected = coinSelected;
        activity.updateAuto(isLoading);
        activity.activeFlag = activity.isPushPrepared;
        // countValue mirrors coinSelected and goes to the fragment; gameFragment must be a
        // GoldLegendFragment or the cast throws.
        activity.countValue = (activity.coinSelected);
        ((GoldLegendFragment) GoldLegendActivity.gameFragment).changeAddandLoop(activity.countValue);
    }
}
