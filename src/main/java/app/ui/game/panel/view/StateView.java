package app.ui.game.panel.view;

/**
 * The room's sound and button-position settings.
 */
public class StateView {

    /** Music on, sound effects on, and the button position chosen. */
    public interface StateListener {
        void onStateChanged(boolean musicOn, boolean effectOn, int position);
    }
}
