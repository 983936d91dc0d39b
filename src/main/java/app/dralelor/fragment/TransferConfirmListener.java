package app.dralelor.fragment;

import app.dralelor.ui.DraleLorFragment2;
import app.room.RoomAction;
import app.ui.game.panel.SubmitListener;

/**
 * Confirms a teleport in the SkyPower room: the machine id waits in pendingRoomId and is entered
 * when the OUT_GAME answer arrives.
 */
public class TransferConfirmListener implements SubmitListener {
    public final DraleLorFragment2 fragment;
    public final String machineId;

    public TransferConfirmListener(DraleLorFragment2 fragment, String machineId) {
        this.fragment = fragment;
        this.machineId = machineId;
    }

    @Override
    public void onSubmit() {
        fragment.pendingRoomId = machineId;
        fragment.viewModel.updateDollState(RoomAction.OUT_GAME.code, fragment.gameItem);
    }
}
