package app.activity.listeners;

import android.view.View;

import com.prilaVo.WaWaJiActivity;

/**
 * Click handler that opens the settings (record) dialog of the activity; the clicked view is ignored.
 */
public class WaWaJiActionListener implements View.OnClickListener {
    public final WaWaJiActivity activity;

    public WaWaJiActionListener(WaWaJiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WaWaJiActivity.showRecordDialog(activity);
    }
}
