/*
 * Runs an Alipay payment. getInstance keeps one Alipay for the last Context it was given.
 * startAliPay calls the SDK's blocking payV2, then, on the main looper, releases the kept instance
 * and maps resultStatus to the listener.
 */
package com.gz.goldcoin.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.gz.goldcoin.pay.JPay;

import java.util.Map;

/**
 * 支付宝支付. The SDK call blocks, so it runs on a worker thread; the listener hears the answer
 * on the main thread.
 */
public class Alipay {
    public static final String STATUS_SUCCESS = "9000";
    public static final String STATUS_CANCEL = "6001";

    private static Alipay mAliPay;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Alipay(Context context) {
        mContext = context;
    }

    public static Alipay getInstance(Context context) {
        // A different Context replaces the kept instance, so each Activity pays through an
        // instance built with its own Context.
        if (mAliPay == null || mAliPay.mContext != context) {
            mAliPay = new Alipay(context);
        }
        return mAliPay;
    }

    public void startAliPay(final String orderInfo, final JPay.JPayListener listener) {
        new Thread(() -> {
            // mContext must be an Activity, as the cast shows.
            final Map<String, String> result = new PayTask((Activity) mContext).payV2(orderInfo, true);
            mHandler.post(() -> {
                // Clears the kept instance only if it is still this one. A newer instance made in
                // the meantime for another Context is kept.
                if (mAliPay == this) {
                    mAliPay = null;
                }
                String status = result.get("resultStatus");
                if (STATUS_SUCCESS.equals(status)) {
                    listener.onPaySuccess();
                } else if (STATUS_CANCEL.equals(status)) {
                    listener.onPayCancel();
                } else {
                    // Any other status text is parsed as a number and passed to onPayError
                    // together with the SDK's memo text.
                    listener.onPayError(Integer.parseInt(status), result.get("memo"));
                }
            });
        }).start();
    }
}
