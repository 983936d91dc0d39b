package app.dralelor.ui;

import app.room.RoomAction;
import app.ui.game.panel.SubmitListener;

/**
 * Confirm of the SkyPower cash-out result: the player leaves the machine (OUT_GAME).
 */
public class OutGameDialogListener implements SubmitListener {
    public final DraleLorFragment2 fragment;

    public OutGameDialogListener(DraleLorFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit() {
        fragment.viewModel.updateDollState(RoomAction.OUT_GAME.code, fragment.gameItem);
    }
}
