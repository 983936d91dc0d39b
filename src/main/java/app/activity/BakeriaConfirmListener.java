/*
 * Takes the music, effect and position choices from the Bakeria settings dialog, stores them on
 * the activity, and then lays out the current fragment's buttons for the chosen position.
 */
package app.activity;

import com.prilaVo.BakeriaActivity;

import app.dralelor.ui.DraleLorMachineFragment;
import app.ui.game.panel.view.StateView;

/**
 * Applies the room settings (music, effects, button layout) chosen in the Bakeria settings dialog.
 */
public class BakeriaConfirmListener implements StateView.StateListener {
    public final BakeriaActivity activity;

    public BakeriaConfirmListener(BakeriaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean musicOn, boolean effectOn, int position) {
        activity.musicEnable = musicOn;
        activity.effectEnabled = effectOn;
        activity.posChoose = position;
        // The cast on the next line requires BakeriaActivity.currentFragment to be a
        // DraleLorMachineFragment; any other fragment throws ClassCastException.
        BakeriaActivity.setProgressVisible(activity, musicOn);
        ((DraleLorMachineFragment) BakeriaActivity.currentFragment).layoutButtons(position);
    }
}
