/*
 * Takes the text from the fix-message dialog, logs it and keeps it in the activity's lastNotice
 * before sending the fixmachine command.
 */
package app.activity.listeners;

import android.util.Log;

import com.prilaVo.WaWaJiActivity;

import app.game.dialog.FixMessageDialog;

public class WaWaJiFixMachineListener implements FixMessageDialog.Callback {
    public final WaWaJiActivity activity;

    public WaWaJiFixMachineListener(WaWaJiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFixMessage(String message) {
        Log.d("showFixMsgDlgexecute", message);
        activity.lastNotice = message;
        // The command goes out on a new thread through WaWaJiSendRunnable, so this callback
        // returns without waiting on the player.
        new Thread(new WaWaJiSendRunnable(activity, "fixmachine")).start();
    }
}
