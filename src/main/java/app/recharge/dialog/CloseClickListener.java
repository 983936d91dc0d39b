/*
 * Dismisses the RechargeDialog it holds, without notifying the dialog's callback.
 */
package app.recharge.dialog;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {

    public final RechargeDialog dialog;

    public CloseClickListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
