/*
 * Handles the setting dialog's result: stores the flag and shifted position in the activity, then
 * stops the game fragment's auto-push task and reposts it only when enabled, showing or hiding the
 * auto tips to match. autoPushOfferId is ignored.
 */
package app.activity.listeners;

import android.view.View;

import com.example.http.okhttp.XHttp;
import com.prilaVo.NewVerticalGameActivity;

import app.dralelor.ui.DraleLorFragment;
import app.recharge.dialog.DraleLorSettingDialog;

public class NewVerticalGamePlayStateListener implements DraleLorSettingDialog.DraleLorSettingCallback {
    public final NewVerticalGameActivity activity;

    public NewVerticalGamePlayStateListener(NewVerticalGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean enabled, int pos, int autoPushOfferId) {
        activity.unusedFlag = enabled;
        // pos is stored plus one, e.g. pos 1 becomes coinPosA 2.
        activity.coinPosA = pos + 1;
        DraleLorFragment vplFragment = NewVerticalGameActivity.gameFragment;
        // gameFragment is already typed DraleLorFragment, so this check only filters out null.
        if (vplFragment != null && vplFragment instanceof DraleLorFragment) {
            // Restart the pusher task only when it is switched on
            XHttp.handler.removeCallbacks(vplFragment.autoPushRunnable);
            if (enabled) {
                // The earlier removeCallbacks means a repeated enable leaves a single queued
                // autoPushRunnable.
                XHttp.handler.post(vplFragment.autoPushRunnable);
                vplFragment.setAutoTipsVisibility(View.VISIBLE);
            } else {
                vplFragment.setAutoTipsVisibility(View.GONE);
            }
        }
    }
}
