package app.dralelor.ui;

import app.game.GameActivity;
import app.room.RoomAction;
import app.ui.game.panel.SubmitListener;

/**
 * Confirm of the DieDieLe cash-out result: the player leaves the machine (OUT_GAME).
 */
public class NoticeConfirmListener implements SubmitListener {
    public final DieDieLeFragment fragment;

    public NoticeConfirmListener(DieDieLeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit() {
        fragment.viewModel.updateDollState(RoomAction.OUT_GAME.code, GameActivity.gameItem);
    }
}
