/*
 * Click handler that passes the inverse of musicEnable to CircusActivity.toggleSound, the same
 * method CircusStateListener calls with the panel's isLoading value.
 */
package app.activity.listeners;

import android.view.View;

import com.prilaVo.CircusActivity;

public class CircusToggleListener implements View.OnClickListener {
    public final CircusActivity activity;

    public CircusToggleListener(CircusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Toggles the activity's music setting.
        CircusActivity.toggleSound(activity, !(activity.musicEnable));
    }
}
