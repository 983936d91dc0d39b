package app.activity;

import android.util.Log;

import com.prilaVo.BouncingBallActivity;

import app.game.dialog.FixMessageDialog;

/**
 * Fault report of the BouncingBall room: the text is kept on the activity and the player is asked
 * for a "fixmachine" frame, which the fragment uploads with the report.
 */
public class MachineFixListener implements FixMessageDialog.Callback {
    public final BouncingBallActivity activity;

    public MachineFixListener(BouncingBallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFixMessage(String message) {
        Log.d("showFixMsgDlgexecute", message);
        activity.cachedMachineId = message;
        activity.sendCommand("fixmachine");
    }
}
