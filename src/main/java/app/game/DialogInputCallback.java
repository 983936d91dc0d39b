/*
 * Passes the machine id from a HappyTimeDialog enter-room event straight to the held
 * GameActivity's onJumpMachine.
 */
package app.game;

import app.view.popup.game.dialog.HappyTimeDialog;

public class DialogInputCallback implements HappyTimeDialog.EnterRoomListener {
    public final GameActivity activity;

    public DialogInputCallback(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnterRoom(String machineId) {
        activity.onJumpMachine(machineId);
    }
}
