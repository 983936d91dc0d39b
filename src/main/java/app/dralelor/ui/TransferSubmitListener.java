package app.dralelor.ui;

import com.prilaVo.GoldLegendActivity;

import app.ui.game.panel.SubmitListener;

/**
 * "是否传送?" confirmed in a GoldLegend room: while playing, the game is ended first and the new
 * machine is entered after the OUT_GAME answer (pendingRoomId); otherwise it is entered at once.
 */
public class TransferSubmitListener implements SubmitListener {
    public final GoldLegendFragment fragment;
    public final String machineId;

    public TransferSubmitListener(GoldLegendFragment fragment, String machineId) {
        this.fragment = fragment;
        this.machineId = machineId;
    }

    @Override
    public void onSubmit() {
        if (fragment.inGame) {
            fragment.pendingRoomId = machineId;
            fragment.activity.downMachine();
        } else {
            ((GoldLegendActivity) fragment.activity).enterRoom(machineId);
        }
    }
}
