/*
 * SubmitListener whose onSubmit does nothing; the SkyPowerActivity argument is discarded.
 */
package app.activity.listeners;

import com.prilaVo.SkyPowerActivity;

import app.ui.game.panel.SubmitListener;

public class SkyPowerNoOpSubmitListener implements SubmitListener {
    public SkyPowerNoOpSubmitListener(SkyPowerActivity skyPowerActivity) {
    }

    @Override
    public void onSubmit() {
    }
}
