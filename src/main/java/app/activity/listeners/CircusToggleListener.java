package app.activity.listeners;

import android.view.View;

import com.prilaVo.CircusActivity;

public class CircusToggleListener implements View.OnClickListener {
    public final CircusActivity activity;

    public CircusToggleListener(CircusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Toggles on isReady, which CircusStateListener fills from the state view's isLoading
        // value.
        activity.setGameStatusActive(!(activity.isReady));
    }
}
