package app.activity.listeners;

import com.prilaVo.PrilaVoActivity;

import app.ui.game.panel.view.event.EventCallback;

/**
 * Holds the activity for EventCallback; this class adds no behaviour of its own.
 */
public class PrilaVoListener implements EventCallback {
    public final PrilaVoActivity activity;

    public PrilaVoListener(PrilaVoActivity activity) {
        this.activity = activity;
    }
}
