package app.game;

import app.view.popup.game.dialog.HappyTimeDialog;

public class DialogInputCallback implements HappyTimeDialog.InputListener {
    public final GameActivity activity;

    public DialogInputCallback(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(String machineId) {
        // Passes the entered machine id straight to onJumpMachine.
        activity.onJumpMachine(machineId);
    }
}
