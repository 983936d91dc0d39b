package app.view.popup.game.dialog;

/**
 * Task popup of a room; only its callback type is used in the app (app.game.RefreshTask).
 */
public class TaskDialog {

    public interface Callback {
        void execute();
    }
}
