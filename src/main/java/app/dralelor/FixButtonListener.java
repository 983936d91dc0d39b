package app.dralelor;

import com.prilaVo.PrilaVoActivity;

import app.game.dialog.FixMessageDialog;

/**
 * Keeps the fault text for the "fixmachine" upload, then asks the player for the frame.
 */
public class FixButtonListener implements FixMessageDialog.Callback {
    public final PrilaVoActivity activity;

    public FixButtonListener(PrilaVoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFixMessage(String message) {
        activity.extraData = message;
        activity.sendCommand("fixmachine");
    }
}
