package app.activity.listeners;

import android.view.View;

import com.prilaVo.DieDieLeActivity;

public class DieDieLeToggleListener implements View.OnClickListener {
    public final DieDieLeActivity activity;

    public DieDieLeToggleListener(DieDieLeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click passes setWaitingState the inverse of the current sound setting.
        DieDieLeActivity.setWaitingState(activity, !(activity.musicEnable));
    }
}
