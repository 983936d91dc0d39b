package app.evvenor.room;

import app.model.GameState;
import app.recharge.dialog.LastTimeGameDialog;

/**
 * Choice in the last-ten-seconds dialog: keep playing starts the countdown of the round again;
 * quitting (or the dialog's own time running out) ends the round and settles it.
 */
public class DraleLorSelectListener implements LastTimeGameDialog.LastTimeGameListener {
    public final GameRoomFragment fragment;

    public DraleLorSelectListener(GameRoomFragment fragment) {
        this.fragment = fragment;
    }

    public void onSelect(boolean keepPlaying, boolean quit) {
        GameRoomFragment.dismissOrderDialog(fragment);
        if (keepPlaying) {
            fragment.countdownSeconds = fragment.getCountdownSeconds();
        } else if (quit) {
            fragment.stopCountdown();
            fragment.gameState = GameState.GAME_ORDER;
            fragment.isSeated = false;
            fragment.onGameOrderEnd();
        }
    }
}
