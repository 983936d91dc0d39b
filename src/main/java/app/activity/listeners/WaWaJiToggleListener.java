package app.activity.listeners;

import android.view.View;

import com.prilaVo.WaWaJiActivity;

public class WaWaJiToggleListener implements View.OnClickListener {
    public final WaWaJiActivity activity;

    public WaWaJiToggleListener(WaWaJiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Toggles on isRequesting, which WaWaJiStateListener fills from the state view's
        // isLoading.
        activity.updateAuto(!(activity.isRequesting));
    }
}
