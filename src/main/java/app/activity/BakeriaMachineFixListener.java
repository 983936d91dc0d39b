package app.activity;

import com.prilaVo.BakeriaActivity;

import app.game.dialog.FixMessageDialog;

/**
 * Keeps the fault text for the "fixmachine" upload, then asks the player for the frame.
 */
public class BakeriaMachineFixListener implements FixMessageDialog.Callback {
    public final BakeriaActivity activity;

    public BakeriaMachineFixListener(BakeriaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFixMessage(String message) {
        activity.pendingMessage = message;
        activity.sendMessage("fixmachine");
    }
}
