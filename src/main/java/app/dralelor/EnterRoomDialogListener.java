/*
 * Copies the confirmed music, effect and button-layout choices into the activity's fields, then
 * applies the music switch and lays out the controls again.
 */
package app.dralelor;

import com.prilaVo.PrilaVoActivity;

import app.dralelor.ui.PushCoinsFragment;
import app.ui.game.panel.view.StateView;

/**
 * Applies the room settings (music, effects, button layout) chosen in the PrilaVo settings dialog.
 */
public class EnterRoomDialogListener implements StateView.StateListener {
    public final PrilaVoActivity activity;

    public EnterRoomDialogListener(PrilaVoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean musicOn, boolean effectOn, int position) {
        activity.musicEnable = musicOn;
        activity.effectEnabled = effectOn;
        activity.posChoose = position;
        // setRunning gets musicOn as passed. The next line casts the static current fragment to
        // PushCoinsFragment, so it must hold one or the cast throws.
        PrilaVoActivity.setRunning(activity, musicOn);
        ((PushCoinsFragment) PrilaVoActivity.currentFragment).layoutControls(position);
    }
}
