package app.game.openfire;

import app.ui.game.panel.SubmitListener;

/**
 * The charter-end dialog is closed: the game of the charter ends and is paid out.
 */
public class BaojiEndCallback implements SubmitListener {
    public final OpenFireFragment fragment;

    public BaojiEndCallback(OpenFireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit() {
        fragment.endPlay();
    }
}
