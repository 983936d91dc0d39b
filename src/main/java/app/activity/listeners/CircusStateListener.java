/*
 * Applies a state-panel change: stores the three values in the activity, passes isLoading to
 * toggleSound, then asks the game fragment to lay out its controls; gameFragment must be a
 * non-null CircusFragment or the last step throws.
 */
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
        // Music, effects and the button position go to the activity's own settings.
        activity.musicEnable = isLoading;
        activity.effectEnabled = isPushPrepared;
        // The layout call reads posChoose back from the activity, so it receives coinSelected
        // unchanged.
        activity.posChoose = coinSelected;
        CircusActivity.toggleSound(activity, isLoading);
        ((CircusFragment) CircusActivity.gameFragment).updateControlLayout(activity.posChoose);
    }
}
