/*
 * SubmitListener with an empty onSubmit; the GoldLegendActivity passed to the constructor is not
 * kept.
 */
package app.activity.listeners;

import com.prilaVo.GoldLegendActivity;

import app.ui.game.panel.SubmitListener;

public class GoldLegendNoOpSubmitListener implements SubmitListener {
    public GoldLegendNoOpSubmitListener(GoldLegendActivity goldLegendActivity) {
    }

    @Override
    public void onSubmit() {
    }
}
