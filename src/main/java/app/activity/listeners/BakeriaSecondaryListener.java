package app.activity.listeners;

import android.view.View;

import com.prilaVo.BakeriaActivity;

/**
 * Click handler that opens customer service; the clicked view is ignored.
 */
public class BakeriaSecondaryListener implements View.OnClickListener {
    public final BakeriaActivity activity;

    public BakeriaSecondaryListener(BakeriaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BakeriaActivity.openCustomerService(activity);
    }
}
