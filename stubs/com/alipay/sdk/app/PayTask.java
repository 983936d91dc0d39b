// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served by any registry). There is no
// Alipay here: every payment answers resultStatus 6001 (cancelled by the user) unless a test
// called setPaid(true), which makes it answer 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /**
     * For tests: whether the following payments succeed.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Pays orderInfo; the answer carries resultStatus, result and memo, as the SDK's does.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
