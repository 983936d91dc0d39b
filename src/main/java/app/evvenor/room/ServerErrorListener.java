package app.evvenor.room;

import app.recharge.dialog.OutMoneyFailDialog;

/**
 * Listener of the out-money-failure dialog; the dialog leaves the game through its fragment.
 */
public class ServerErrorListener implements OutMoneyFailDialog.OutMoneyFailListener {
    public final GameRoomFragment fragment;

    public ServerErrorListener(GameRoomFragment fragment) {
        this.fragment = fragment;
    }
}
