package app.activity.listeners;

import android.view.View;

import com.prilaVo.DieDieLeActivity;

/**
 * Click handler that opens the activity's settings dialog; the clicked view is ignored.
 */
public class DieDieLeActionListener implements View.OnClickListener {
    public final DieDieLeActivity activity;

    public DieDieLeActionListener(DieDieLeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DieDieLeActivity.showConfirmDialog(activity);
    }
}
