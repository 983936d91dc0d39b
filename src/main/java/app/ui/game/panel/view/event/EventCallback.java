package app.ui.game.panel.view.event;

/**
 * Listener of a room panel's events.
 */
public interface EventCallback {
}
