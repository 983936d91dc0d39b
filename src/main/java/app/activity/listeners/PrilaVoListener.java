package app.activity.listeners;

import com.prilaVo.PrilaVoActivity;

import app.dralelor.ui.PushCoinsFragment;
import app.ui.game.panel.SubmitListener;
import app.ui.game.panel.view.event.EventCallback;

/**
 * Holds the activity for EventCallback; confirming the cost dialog starts auto push with the
 * current balance, at the chosen speed.
 */
public class PrilaVoListener implements EventCallback, SubmitListener {
    public final PrilaVoActivity activity;

    public PrilaVoListener(PrilaVoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmit() {
        PushCoinsFragment fragment = (PushCoinsFragment) PrilaVoActivity.currentFragment;
        fragment.coinsLeft = fragment.gameItem.data.getUser_cost();
        activity.unusedFlag = true;
        fragment.setAutoPushState(true, activity.coinPosA);
    }
}
