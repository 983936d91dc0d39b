package app.activity.listeners;

import com.prilaVo.BouncingBallActivity;

import app.dralelor.ui.BouncingBallFragment;
import app.ui.game.panel.view.StateView;

public class BouncingBallStateListener implements StateView.StateListener {
    public final BouncingBallActivity activity;

    public BouncingBallStateListener(BouncingBallActivity activity) {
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
        // BouncingBallFragment or the cast throws.
        activity.countValue = (activity.coinSelected);
        ((BouncingBallFragment) BouncingBallActivity.gameFragment).changeAddandLoop(activity.countValue);
    }
}
