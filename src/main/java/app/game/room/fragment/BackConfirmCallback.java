package app.game.room.fragment;

import app.game.openfire.OpenFireFragment;
import app.recharge.dialog.BackConfirmDialog;

/**
 * "是否出票？": confirming ends the game and pays out (endGame) or leaves the room; cancelling
 * keeps playing and enables the exit button again.
 */
public class BackConfirmCallback implements BackConfirmDialog.BackConfirmCallback {
    public final OpenFireFragment fragment;
    public final boolean endGame;

    public BackConfirmCallback(OpenFireFragment fragment, boolean endGame) {
        this.fragment = fragment;
        this.endGame = endGame;
    }

    @Override
    public void onConfirm() {
        if (endGame) {
            fragment.endPlay();
        } else {
            fragment.outGame();
        }
    }

    @Override
    public void cancel() {
        fragment.closeBtn.setEnabled(true);
    }
}
