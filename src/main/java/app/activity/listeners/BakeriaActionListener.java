package app.activity.listeners;

import android.view.View;

import com.prilaVo.BakeriaActivity;

/**
 * Click handler that opens the room settings dialog; the clicked view is ignored.
 */
public class BakeriaActionListener implements View.OnClickListener {
    public final BakeriaActivity activity;

    public BakeriaActionListener(BakeriaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BakeriaActivity.showSettingDialog(activity);
    }
}
