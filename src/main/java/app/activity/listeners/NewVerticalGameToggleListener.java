/*
 * Click handler that passes the inverse of musicEnable to
 * NewVerticalGameActivity.updateAudioState, so each click requests the opposite of the current
 * value.
 */
package app.activity.listeners;

import android.view.View;

import com.prilaVo.NewVerticalGameActivity;

public class NewVerticalGameToggleListener implements View.OnClickListener {
    public final NewVerticalGameActivity activity;

    public NewVerticalGameToggleListener(NewVerticalGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Toggles the activity's music setting.
        NewVerticalGameActivity.updateAudioState(activity, !(activity.musicEnable));
    }
}
