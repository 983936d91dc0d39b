// Stand-in for the UnionPay payment SDK's UPPayAssistEx (com.unionpay, not served by any
// registry). The SDK opens its own payment screen and gives the caller a "pay_result" text
// ("success", "fail" or "cancel"); this stand-in has no screen and returns that text at once:
// "cancel" unless a test called setPaid(true), which makes it "success".
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    private static boolean paid = false;

    /**
     * For tests: whether the following payments succeed.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Pays the order tn (orderInfo) in mode "00" (production) or "01" (test).
     */
    public static String startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return paid ? "success" : "cancel";
    }
}
