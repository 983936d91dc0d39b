package app.activity.listeners;

import android.view.View;

import com.prilaVo.WaWaJiActivity;

/**
 * Click handler that calls rechargeDialog on the activity; the clicked view is ignored.
 */
public class WaWaJiActionListener implements View.OnClickListener {
    public final WaWaJiActivity activity;

    public WaWaJiActionListener(WaWaJiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rechargeDialog();
    }
}
