package app.dralelor;

import android.view.View;

import com.prilaVo.PrilaVoActivity;

/**
 * Opens the online customer service from the PrilaVo room.
 */
public class KefuClickListener implements View.OnClickListener {
    public final PrilaVoActivity activity;

    public KefuClickListener(PrilaVoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrilaVoActivity.openCustomerService(activity);
    }
}
