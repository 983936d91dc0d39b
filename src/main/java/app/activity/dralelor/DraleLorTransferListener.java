package app.activity.dralelor;

import app.dralelor.ui.DraleLorFragment;
import app.room.RoomAction;
import app.ui.game.panel.SubmitListener;

/**
 * Confirms a teleport: the machine id waits in pendingRoomId and is entered when the OUT_GAME
 * answer arrives.
 */
public class DraleLorTransferListener implements SubmitListener {
    public final DraleLorFragment fragment;
    public final String machineId;

    public DraleLorTransferListener(DraleLorFragment fragment, String machineId) {
        this.fragment = fragment;
        this.machineId = machineId;
    }

    @Override
    public void onSubmit() {
        fragment.pendingRoomId = machineId;
        fragment.viewModel.updateDollState(RoomAction.OUT_GAME.code, fragment.gameItem);
    }
}
