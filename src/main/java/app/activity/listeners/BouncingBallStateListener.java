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
        // Music, effects and the button position go to the activity's own settings.
        activity.musicEnable = isLoading;
        activity.effectEnabled = isPushPrepared;
        activity.posChoose = coinSelected;
        BouncingBallActivity.updateGameState(activity, isLoading);
        // gameFragment must be a BouncingBallFragment or the cast throws.
        ((BouncingBallFragment) BouncingBallActivity.gameFragment).layoutControls(activity.posChoose);
    }
}
