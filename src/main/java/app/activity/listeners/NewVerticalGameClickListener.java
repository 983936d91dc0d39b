package app.activity.listeners;

import android.view.View;

import com.prilaVo.NewVerticalGameActivity;

/**
 * Click handler that opens the room settings dialog; it keeps no state of its own.
 */
public class NewVerticalGameClickListener implements View.OnClickListener {
    public final NewVerticalGameActivity activity;

    public NewVerticalGameClickListener(NewVerticalGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NewVerticalGameActivity.showGameConfirmDialog(activity);
    }
}
