/*
 * Takes the text from the fix-message dialog, logs it, keeps it in the activity's storedText and
 * then sends the fixmachine command; sendGameCommand itself gets only the command name.
 */
package app.activity.listeners;

import android.util.Log;

import com.prilaVo.CircusActivity;

import app.game.dialog.FixMessageDialog;

public class CircusFixMachineListener implements FixMessageDialog.Callback {
    public final CircusActivity activity;

    public CircusFixMachineListener(CircusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFixMessage(String message) {
        Log.d("showFixMsgDlgexecute", message);
        activity.storedText = message;
        activity.sendGameCommand("fixmachine");
    }
}
