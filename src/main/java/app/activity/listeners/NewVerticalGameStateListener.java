/*
 * Copies a state-panel change into musicEnable, effectEnabled and posChoose, passes isLoading to
 * updateAudioState, then asks the game fragment to reposition its buttons for the chosen position.
 */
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
        activity.musicEnable = isLoading;
        activity.effectEnabled = isPushPrepared;
        activity.posChoose = coinSelected;
        // NewVerticalGameToggleListener calls this same method with the inverse of musicEnable, so
        // panel and button share one path.
        NewVerticalGameActivity.updateAudioState(activity, isLoading);
        // gameFragment is already typed DraleLorFragment, so no cast is needed, but it must be
        // non-null.
        NewVerticalGameActivity.gameFragment.refreshButtonPositions(activity.posChoose);
    }
}
