package app.activity.listeners;

import android.view.View;

import com.prilaVo.CircusActivity;

/**
 * Click handler that opens customer service; the clicked view is ignored.
 */
public class CircusSecondaryListener implements View.OnClickListener {
    public final CircusActivity activity;

    public CircusSecondaryListener(CircusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CircusActivity.openCustomerService(activity);
    }
}
