package app.activity.listeners;

import android.view.View;

import com.prilaVo.DieDieLeActivity;

/**
 * Click handler that opens customer service; the clicked view is ignored.
 */
public class DieDieLeSecondaryListener implements View.OnClickListener {
    public final DieDieLeActivity activity;

    public DieDieLeSecondaryListener(DieDieLeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DieDieLeActivity.openCustomerService(activity);
    }
}
