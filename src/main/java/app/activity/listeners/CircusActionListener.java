/*
 * Click handler that calls the activity's showRecordsDialog; the clicked view is not used.
 */
package app.activity.listeners;

import android.view.View;

import com.prilaVo.CircusActivity;

public class CircusActionListener implements View.OnClickListener {
    public final CircusActivity activity;

    public CircusActionListener(CircusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showRecordsDialog();
    }
}
