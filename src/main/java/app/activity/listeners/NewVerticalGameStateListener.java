package app.activity.listeners;

import com.prilaVo.NewVerticalGameActivity;

import app.ui.game.panel.view.StateView;

public class NewVerticalGameStateListener implements StateView.StateListener {
    public final NewVerticalGameActivity activity;

    public NewVerticalGameStateListener(NewVerticalGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean isLoading, boolean isPushPrepared, int coinSelected) {
        activity.isLoading = isLoading;
        activity.isPushPrepared = isPushPrepared;
        activity.coinSelected = coinSelected;
        activity.updateAuto(isLoading);
        activity.activeFlag = activity.isPushPrepared;
        activity.countValue = (activity.coinSelected);
        // gameFragment is already typed DraleLorFragment, so no cast is needed, but it must be
        // non-null. This screen calls initAddandLoop rather than changeAddandLoop.
        NewVerticalGameActivity.gameFragment.initAddandLoop(activity.countValue);
    }
}
