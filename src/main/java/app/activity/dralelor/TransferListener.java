package app.activity.dralelor;

import com.prilaVo.DieDieLeActivity;

import app.dralelor.ui.DieDieLeFragment;
import app.ui.game.panel.SubmitListener;

/**
 * "是否传送?" confirmed in the DieDieLe room: the room enters the chosen machine.
 */
public class TransferListener implements SubmitListener {
    public final DieDieLeFragment fragment;
    public final String machineId;

    public TransferListener(DieDieLeFragment fragment, String machineId) {
        this.fragment = fragment;
        this.machineId = machineId;
    }

    @Override
    public void onSubmit() {
        ((DieDieLeActivity) fragment.getActivity()).enterRoom(machineId);
    }
}
