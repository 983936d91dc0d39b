package app.recharge.dialog;

import android.view.View;

import app.evvenor.room.DraleLorSelectListener;

public class ConfirmClickListener implements View.OnClickListener {

    public final LastTimeGameDialog dialog;

    public ConfirmClickListener(LastTimeGameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Stops the countdown first so its timeout cannot report a second choice. listener must be
        // a DraleLorSelectListener.
        dialog.handler.removeCallbacks(dialog.countdownTask);
        ((DraleLorSelectListener) dialog.listener).onSelect(true, false);
    }
}
