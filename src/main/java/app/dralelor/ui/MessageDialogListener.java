package app.dralelor.ui;

import app.room.RoomAction;
import app.ui.game.panel.SubmitListener;

/**
 * Confirm of the NewVerticalGame cash-out result (MJ_OUT_MONEY): the player leaves the machine
 * (OUT_GAME).
 */
public class MessageDialogListener implements SubmitListener {
    public final DraleLorFragment fragment;

    public MessageDialogListener(DraleLorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit() {
        fragment.viewModel.updateDollState(RoomAction.OUT_GAME.code, fragment.gameItem);
    }
}
