package app.activity.dralelor;

import com.prilaVo.WaWaJiActivity;

import app.dralelor.ui.WaWaJiFragment;
import app.game.GameActivity;
import app.room.RoomAction;
import app.ui.game.panel.SubmitListener;

/**
 * "是否传送?" confirmed in the claw room: during a game the game is left first and the target
 * machine is entered when the out-game answer arrives; otherwise the machine is entered at once.
 */
public class JumpMachineCallback implements SubmitListener {
    public final WaWaJiFragment fragment;
    public final String machineId;

    public JumpMachineCallback(WaWaJiFragment fragment, String machineId) {
        this.fragment = fragment;
        this.machineId = machineId;
    }

    @Override
    public void onSubmit() {
        if (fragment.inGameRoom) {
            fragment.pendingRoomId = machineId;
            GameActivity.gameViewModel.updateDollState(RoomAction.OUT_GAME.code, fragment.gameItem);
        } else {
            ((WaWaJiActivity) fragment.getActivity()).enterRoom(machineId);
        }
    }
}
