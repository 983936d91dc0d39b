package app.activity.listeners;

import android.view.View;

import com.prilaVo.NewVerticalGameActivity;

public class NewVerticalGameToggleListener implements View.OnClickListener {
    public final NewVerticalGameActivity activity;

    public NewVerticalGameToggleListener(NewVerticalGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Toggle: each click asks updateAuto for the opposite of the current isLoading flag.
        activity.updateAuto(!(activity.isLoading));
    }
}
