/*
 * Runs an Alipay payment when the background step finishes. The order string passes through
 * MyPayTask unchanged into onPostExecute, which sets GameState.isRewarding and starts
 * JPay.toAliPay. Listener callbacks become toasts and PayResultEvent codes: 0 for success, 1 for
 * error, 2 for cancel. Each outcome, including an empty result or an exception, ends in
 * sendOpenXiaJiTimeEvent.
 */
package com.gz.goldcoin.pay.alipay;

import android.content.Context;
import android.util.Log;

import com.example.event.HttpEvent;
import com.gz.goldcoin.pay.JPay;

import common.util.AppUtils;

import app.event.PayResultEvent;
import app.activity.GameState;
import app.activity.EventType;
import org.greenrobot.eventbus.EventBus;

public class AliPayTask extends MyPayTask {
    public String mtag = "";

    public AliPayTask(Context c) {
        mContext = c;
    }

    public AliPayTask(Context c, String tag) {
        mContext = c;
        this.mtag = tag;
    }

    @Override
    public void onPreExecute() {

        super.onPreExecute();
    }

    /**
     * Clears isRewarding before posting, so subscribers to the OpenXiaJiTime event already see it
     * false.
     */
    public void sendOpenXiaJiTimeEvent() {
        GameState.isRewarding = false;
        EventBus.getDefault().post(new HttpEvent(EventType.OpenXiaJiTime.code));
    }

    @Override
    public void onPostExecute(String result) {
        // 正在支付
        GameState.isRewarding = true;
        Log.i("AideaAliPayTask", "result=" + result);
        try {
            if (!AppUtils.isEmpty(result)) {
                JPay.getIntance(mContext).toAliPay(result
                        , new JPay.JPayListener() {
                            @Override
                            public void onPaySuccess() {
                                // Records a completed Alipay payment as "1" under user_paid_Ali
                                // before the success event is posted.
                                AppUtils.putPrefString(mContext, "user_paid_Ali", "1");
                                AppUtils.showToast(mContext, "支付成功");
                                EventBus.getDefault().post(new PayResultEvent(0));
                                sendOpenXiaJiTimeEvent();
                            }

                            @Override
                            public void onPayCancel() {
                                AppUtils.showToast(mContext, "支付取消");
                                EventBus.getDefault().post(new PayResultEvent(2));
                                sendOpenXiaJiTimeEvent();
                            }

                            @Override
                            public void onPayError(int error_code, String msg) {
                                AppUtils.showToast(mContext, "支付失败：" + msg);
                                EventBus.getDefault().post(new PayResultEvent(1));
                                sendOpenXiaJiTimeEvent();
                            }

                            @Override
                            public void onUUPay(String pid, String number,
                                                String spId) {

                            }

                        });
            } else {
                System.out.println("get  AliPay exception, is null");
                sendOpenXiaJiTimeEvent();
            }
        } catch (Exception e) {
            // Any exception thrown while starting the payment still resets the flag, so the game
            // does not stay in the paying state.
            Log.e("PAY_GET", "异常：" + e.getMessage());
            AppUtils.showToast(mContext, "异常：" + e.getMessage());
            sendOpenXiaJiTimeEvent();
        }

        super.onPostExecute(result);
    }
}
