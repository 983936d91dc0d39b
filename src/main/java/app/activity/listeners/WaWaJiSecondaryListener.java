package app.activity.listeners;

import android.view.View;

import com.prilaVo.WaWaJiActivity;

/**
 * Click handler that opens the online customer service; the clicked view is ignored.
 */
public class WaWaJiSecondaryListener implements View.OnClickListener {
    public final WaWaJiActivity activity;

    public WaWaJiSecondaryListener(WaWaJiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WaWaJiActivity.openCustomerService(activity);
    }
}
