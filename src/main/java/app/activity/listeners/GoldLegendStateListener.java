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
        // Music, effects and the button position go to the activity's own settings.
        activity.musicEnable = isLoading;
        activity.effectEnabled = isPushPrepared;
        activity.posChoose = coinSelected;
        GoldLegendActivity.applyStartState(activity, isLoading);
        // gameFragment must be a GoldLegendFragment or the cast throws.
        ((GoldLegendFragment) GoldLegendActivity.gameFragment).adjustControlLayout(activity.posChoose);
    }
}
