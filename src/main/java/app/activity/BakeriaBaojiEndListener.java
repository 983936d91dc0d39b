package app.activity;

import com.prilaVo.BakeriaActivity;

import app.ui.game.panel.SubmitListener;

/**
 * Closes the crit-end dialog of the Bakeria room; the activity has already left the machine, so
 * submitting adds nothing.
 */
public class BakeriaBaojiEndListener implements SubmitListener {
    public BakeriaBaojiEndListener(BakeriaActivity activity) {
    }

    @Override
    public void onSubmit() {
    }
}
