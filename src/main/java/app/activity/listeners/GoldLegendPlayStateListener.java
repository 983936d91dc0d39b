/*
 * Handles the setting dialog's result: stores the flag and shifted position in the activity, then,
 * if gameFragment is a GoldLegendFragment, stops its coin task and restarts it only when enabled,
 * showing or hiding its controls to match. autoPushOfferId is ignored.
 */
package app.activity.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.http.okhttp.XHttp;
import com.prilaVo.GoldLegendActivity;

import app.dralelor.ui.GoldLegendFragment;
import app.recharge.dialog.DraleLorSettingDialog;

public class GoldLegendPlayStateListener implements DraleLorSettingDialog.DraleLorSettingCallback {
    public final GoldLegendActivity activity;

    public GoldLegendPlayStateListener(GoldLegendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean enabled, int pos, int autoPushOfferId) {
        activity.unusedFlag = enabled;
        // Stored one higher than the dialog's pos, e.g. pos 0 becomes coinPosA 1.
        activity.coinPosA = pos + 1;
        Fragment gameFragment = GoldLegendActivity.gameFragment;
        if (gameFragment != null && gameFragment instanceof GoldLegendFragment) {
            GoldLegendFragment goldLegendFragment = (GoldLegendFragment) gameFragment;
            // Restart the pusher task only when it is switched on
            XHttp.handler.removeCallbacks(goldLegendFragment.coinRunnable);
            if (enabled) {
                // Because pending posts were removed just before, enabling twice leaves one queued
                // copy of coinRunnable, not two.
                XHttp.handler.post(goldLegendFragment.coinRunnable);
                goldLegendFragment.setControlsVisibility(View.VISIBLE);
            } else {
                // GONE removes the controls from layout entirely, unlike INVISIBLE.
                goldLegendFragment.setControlsVisibility(View.GONE);
            }
        }
    }
}
