package app.dralelor;

import android.view.View;

import com.prilaVo.PrilaVoActivity;

/**
 * Opens the room settings dialog of the PrilaVo room.
 */
public class SetClickListener implements View.OnClickListener {
    public final PrilaVoActivity activity;

    public SetClickListener(PrilaVoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrilaVoActivity.showConfirmDialog(activity);
    }
}
