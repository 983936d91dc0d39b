package app.activity;

import com.prilaVo.CircusActivity;

import app.support.lib.common.dialog.RechargeDialog;

/**
 * Listener of the Circus room's recharge dialog; the dialog itself opens the recharge screen.
 */
public class CircusRechargeListener implements RechargeDialog.OnActionListener {
    public final CircusActivity activity;

    public CircusRechargeListener(CircusActivity activity) {
        this.activity = activity;
    }
}
