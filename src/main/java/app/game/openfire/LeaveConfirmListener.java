package app.game.openfire;

import app.ui.game.panel.SubmitListener;

/**
 * Leaving during a charter is confirmed: the charter and the game end and are paid out.
 */
public class LeaveConfirmListener implements SubmitListener {
    public final OpenFireFragment fragment;

    public LeaveConfirmListener(OpenFireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit() {
        fragment.endPlay();
    }
}
