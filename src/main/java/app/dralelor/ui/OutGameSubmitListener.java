package app.dralelor.ui;

import app.game.GameActivity;
import app.room.RoomAction;
import app.ui.game.panel.SubmitListener;

/**
 * Confirm of the BouncingBall cash-out result: the player leaves the machine (OUT_GAME).
 */
public class OutGameSubmitListener implements SubmitListener {
    public final BouncingBallFragment fragment;

    public OutGameSubmitListener(BouncingBallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit() {
        fragment.roomViewModel.updateDollState(RoomAction.OUT_GAME.code, GameActivity.gameItem);
    }
}
