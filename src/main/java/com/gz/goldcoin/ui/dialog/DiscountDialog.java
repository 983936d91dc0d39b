/*
 * Shows how many vouchers the given CardVoucherBean holds and offers the recharge screen. The
 * dismiss listener runs closeFunction on every close, whether by either button or by a cancel such
 * as back, so a caller chaining popups gets one call per dialog.
 */
package com.gz.goldcoin.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.example.bean.CardVoucherBean;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.RechargeActivity;

/**
 * Tells the user how many unused vouchers they hold; "去使用" opens the recharge screen. Closing
 * it runs the function given to doSomething.
 */
public class DiscountDialog extends Dialog {
    public DiscountCloseFunction closeFunction;

    public interface DiscountCloseFunction {
        void execute();
    }

    public DiscountDialog(Activity activity, CardVoucherBean bean) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttl_dialog_discount);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView) findViewById(R.id.tv_msg)).setText("您有" + bean.getVoucherList().size() + "张优惠券待使用");
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            dismiss();
            // The recharge screen is opened after dismiss, and closeFunction still runs through
            // the dismiss listener.
            RechargeActivity.startActivity(activity);
        });
        setOnDismissListener(dialog -> {
            if (closeFunction != null) {
                closeFunction.execute();
            }
        });
    }

    /**
     * Only stores the function; it must be set before the dialog closes or it is not run.
     */
    public void doSomething(DiscountCloseFunction function) {
        this.closeFunction = function;
    }
}
