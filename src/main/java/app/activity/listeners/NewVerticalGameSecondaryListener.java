package app.activity.listeners;

import android.view.View;

import com.prilaVo.NewVerticalGameActivity;

/**
 * Click handler that opens customer service; the clicked view is ignored.
 */
public class NewVerticalGameSecondaryListener implements View.OnClickListener {
    public final NewVerticalGameActivity activity;

    public NewVerticalGameSecondaryListener(NewVerticalGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NewVerticalGameActivity.openCustomerService(activity);
    }
}
