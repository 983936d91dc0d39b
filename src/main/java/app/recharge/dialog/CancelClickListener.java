/*
 * Handles LastTimeGameDialog's cancel button. It stops the pending countdown tick, then reports
 * onSelect(false, true) to the dialog's listener, which must be a DraleLorSelectListener.
 */
package app.recharge.dialog;

import android.view.View;

import app.evvenor.room.DraleLorSelectListener;

public class CancelClickListener implements View.OnClickListener {
    public final LastTimeGameDialog dialog;

    public CancelClickListener(LastTimeGameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.handler.removeCallbacks(dialog.countdownTask);
        ((DraleLorSelectListener) dialog.listener).onSelect(false, true);
    }
}
