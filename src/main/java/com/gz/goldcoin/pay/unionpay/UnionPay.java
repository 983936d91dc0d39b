/*
 * Hands a server order number to the UnionPay assistant and maps its string answer onto the JPay
 * listener. getInstance makes a new instance whenever the context passed differs from the stored
 * one.
 */
package com.gz.goldcoin.pay.unionpay;

import android.content.Context;

import com.gz.goldcoin.pay.JPay;
import com.unionpay.UPPayAssistEx;

/**
 * 银联支付 of a server order number (tn).
 */
public class UnionPay {
    /** "00" production, "01" test environment. */
    public static final String MODE = "00";
    public static final int ERROR_PAY = 3;

    private static UnionPay mUnionPay;
    private final Context mContext;

    private UnionPay(Context context) {
        mContext = context;
    }

    public static UnionPay getInstance(Context context) {
        if (mUnionPay == null || mUnionPay.mContext != context) {
            mUnionPay = new UnionPay(context);
        }
        return mUnionPay;
    }

    public void startUnionPay(String tn, JPay.JPayListener listener) {
        // Any answer other than "success" or "cancel", compared ignoring case, is reported as
        // error ERROR_PAY.
        String payResult = UPPayAssistEx.startPay(mContext, null, null, tn, MODE);
        if ("success".equalsIgnoreCase(payResult)) {
            listener.onPaySuccess();
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            listener.onPayCancel();
        } else {
            listener.onPayError(ERROR_PAY, "支付失败");
        }
    }
}
