/*
 * Click handler that chooses which dialog to open from the concrete room type of the activity it
 * holds.
 */
package app.activity;

import android.view.View;

import com.prilaVo.BouncingBallActivity;
import com.prilaVo.GoldLegendActivity;

import app.game.GameActivity;

/**
 * push_coin_set: opens the room's settings dialog (music, effects, button position).
 */
public class SettingClickListener implements View.OnClickListener {
    public final GameActivity<?> activity;

    public SettingClickListener(GameActivity<?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only BouncingBall and GoldLegend rooms react, so for any other GameActivity subclass the
        // click does nothing.
        if (activity instanceof BouncingBallActivity) {
            BouncingBallActivity.showConfirmDialog((BouncingBallActivity) activity);
        } else if (activity instanceof GoldLegendActivity) {
            // For GoldLegend, the room is passed to the static showExitDialog.
            GoldLegendActivity.showExitDialog((GoldLegendActivity) activity);
        }
    }
}
