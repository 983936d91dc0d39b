package app.ui.game.panel;

/**
 * Called when a dialog's confirm button is pressed.
 */
public interface SubmitListener {
    void onSubmit();
}
