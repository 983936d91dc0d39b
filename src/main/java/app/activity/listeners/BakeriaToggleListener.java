/*
 * Click handler that passes the inverse of the activity's musicEnable to
 * BakeriaActivity.setProgressVisible, so each click asks for the opposite of the current value.
 */
package app.activity.listeners;

import android.view.View;

import com.prilaVo.BakeriaActivity;

public class BakeriaToggleListener implements View.OnClickListener {
    public final BakeriaActivity activity;

    public BakeriaToggleListener(BakeriaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Toggles the activity's music setting.
        BakeriaActivity.setProgressVisible(activity, !(activity.musicEnable));
    }
}
