/*
 * Submit handler that enters the chosen machine through the BakeriaActivity hosting the fragment.
 */
package app.activity.dralelor;

import com.prilaVo.BakeriaActivity;

import app.dralelor.ui.DraleLorMachineFragment;
import app.ui.game.panel.SubmitListener;

/**
 * "是否传送?" confirmed in the Bakeria room: the room enters the chosen machine.
 */
public class JumpMachineListener implements SubmitListener {
    public final DraleLorMachineFragment fragment;
    public final String machineNumber;

    public JumpMachineListener(DraleLorMachineFragment fragment, String machineNumber) {
        this.fragment = fragment;
        this.machineNumber = machineNumber;
    }

    /**
     * The fragment must be attached to a BakeriaActivity: a detached fragment gives null and a
     * NullPointerException, and any other host throws ClassCastException.
     */
    @Override
    public void onSubmit() {
        ((BakeriaActivity) fragment.getActivity()).enterRoom(machineNumber);
    }
}
