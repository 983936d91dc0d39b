package app.dralelor.ui;

import app.game.GameActivity;
import app.room.RoomAction;
import app.ui.game.panel.SubmitListener;

/**
 * Confirm of the GoldLegend cash-out result: the player leaves the machine (OUT_GAME).
 */
public class TextDialogListener implements SubmitListener {
    public final GoldLegendFragment fragment;

    public TextDialogListener(GoldLegendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit() {
        fragment.viewModel.updateDollState(RoomAction.OUT_GAME.code, GameActivity.gameItem);
    }
}
