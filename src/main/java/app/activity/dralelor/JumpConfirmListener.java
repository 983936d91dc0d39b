package app.activity.dralelor;

import com.prilaVo.BouncingBallActivity;

import app.dralelor.ui.BouncingBallFragment;
import app.ui.game.panel.SubmitListener;

/**
 * "是否传送?" confirmed in a BouncingBall room: while playing, the game is ended first and the new
 * machine is entered after the OUT_GAME answer (pendingRoomId); otherwise it is entered at once.
 */
public class JumpConfirmListener implements SubmitListener {
    public final BouncingBallFragment fragment;
    public final String machineId;

    public JumpConfirmListener(BouncingBallFragment fragment, String machineId) {
        this.fragment = fragment;
        this.machineId = machineId;
    }

    @Override
    public void onSubmit() {
        BouncingBallActivity activity = (BouncingBallActivity) fragment.getActivity();
        if (activity.isOtherUsersGame) {
            fragment.pendingRoomId = machineId;
            activity.downMachine();
        } else {
            activity.enterRoom(machineId);
        }
    }
}
