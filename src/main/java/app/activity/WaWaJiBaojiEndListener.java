package app.activity;

import com.prilaVo.WaWaJiActivity;

import app.ui.game.panel.SubmitListener;

/**
 * "确定" on the charter-end dialog of the claw room; the room has already left the charter.
 */
public class WaWaJiBaojiEndListener implements SubmitListener {
    public final WaWaJiActivity activity;

    public WaWaJiBaojiEndListener(WaWaJiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmit() {
    }
}
