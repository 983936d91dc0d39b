/*
 * Click handler that flips the sound state through setGrabbingState and gives the clicked view a
 * background icon to match.
 */
package app.activity.listeners;

import android.view.View;

import com.huwang.live.qisheng.R;
import com.prilaVo.WaWaJiActivity;

public class WaWaJiToggleListener implements View.OnClickListener {
    public final WaWaJiActivity activity;

    public WaWaJiToggleListener(WaWaJiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Toggles the stream sound and swaps the icon to match.
        WaWaJiActivity.setGrabbingState(activity, !(activity.musicEnable));
        // The icon is chosen after setGrabbingState, so it reflects musicEnable as that call left
        // it.
        v.setBackgroundResource(activity.musicEnable ? R.drawable.push_icon_sound : R.drawable.icon_sound_off);
    }
}
