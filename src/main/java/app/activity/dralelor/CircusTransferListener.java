package app.activity.dralelor;

import com.prilaVo.CircusActivity;

import app.dralelor.ui.CircusFragment;
import app.ui.game.panel.SubmitListener;

/**
 * "是否传送?" confirmed in a Circus room: while playing, the game is ended first and the new
 * machine is entered after the OUT_GAME answer (pendingRoomId); otherwise it is entered at once.
 */
public class CircusTransferListener implements SubmitListener {
    public final CircusFragment fragment;
    public final String machineId;

    public CircusTransferListener(CircusFragment fragment, String machineId) {
        this.fragment = fragment;
        this.machineId = machineId;
    }

    @Override
    public void onSubmit() {
        CircusActivity activity = (CircusActivity) fragment.getActivity();
        if (activity.isGameUserOther) {
            fragment.pendingRoomId = machineId;
            activity.downMachine();
        } else {
            activity.enterRoom(machineId);
        }
    }
}
