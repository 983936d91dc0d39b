package app.activity.listeners;

import android.view.View;

import com.prilaVo.BakeriaActivity;

/**
 * Click handler that calls addCoinDialog on the activity; the clicked view is ignored.
 */
public class BakeriaActionListener implements View.OnClickListener {
    public final BakeriaActivity activity;

    public BakeriaActionListener(BakeriaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addCoinDialog();
    }
}
