package app.activity;

import app.game.GameActivity;
import app.ui.game.panel.SubmitListener;

/**
 * "确定" on the charter-end dialog. The room has already left the charter when it showed the
 * dialog (downMachine, restart pending), so closing the dialog is all that is left.
 */
public class BaojiEndListener implements SubmitListener {
    public final GameActivity<?> activity;

    public BaojiEndListener(GameActivity<?> activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmit() {
    }
}
