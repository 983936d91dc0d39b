/*
 * Takes the text from the fix-message dialog, logs it under the showFixMsgDlgexecute tag, keeps it
 * in lastMachineId and asks the activity to send the fixmachine command.
 */
package app.activity.listeners;

import android.util.Log;

import com.prilaVo.SkyPowerActivity;

import app.game.dialog.FixMessageDialog;

public class SkyPowerFixMachineListener implements FixMessageDialog.Callback {
    public final SkyPowerActivity activity;

    public SkyPowerFixMachineListener(SkyPowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFixMessage(String message) {
        Log.d("showFixMsgDlgexecute", message);
        activity.lastMachineId = message;
        activity.sendCommand("fixmachine");
    }
}
