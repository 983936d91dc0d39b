package app.activity.listeners;

import com.prilaVo.CircusActivity;

import app.dralelor.ui.CircusFragment;
import app.ui.game.panel.view.StateView;

public class CircusStateListener implements StateView.StateListener {
    public final CircusActivity activity;

    public CircusStateListener(CircusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean isLoading, boolean isPushPrepared, int coinSelected) {
        // The state values land in differently named fields here: isLoading goes to isReady,
        // isPushPrepared to isVisible, coinSelected to coinProgress.
        activity.isReady = isLoading;
        activity.isVisible = isPushPrepared;
        activity.coinProgress = coinSelected;
        activity.setGameStatusActive(isLoading);
        activity.activeFlag = activity.isVisible;
        // gameFragment must be a CircusFragment or the cast throws.
        activity.countValue = (activity.coinProgress);
        ((CircusFragment) CircusActivity.gameFragment).reloadAddandLoop(activity.countValue);
    }
}
