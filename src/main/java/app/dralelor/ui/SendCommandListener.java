package app.dralelor.ui;

import app.room.RoomAction;
import app.ui.game.panel.SubmitListener;

/**
 * Confirms a teleport in the PrilaVo room: the machine id waits in pendingRoomId and is entered
 * when the OUT_GAME answer arrives.
 */
public class SendCommandListener implements SubmitListener {
    public final PushCoinsFragment fragment;
    public final String machineId;

    public SendCommandListener(PushCoinsFragment fragment, String machineId) {
        this.fragment = fragment;
        this.machineId = machineId;
    }

    @Override
    public void onSubmit() {
        fragment.pendingRoomId = machineId;
        fragment.viewModel.updateDollState(RoomAction.OUT_GAME.code, fragment.gameItem);
    }
}
