/*
 * Starts a payment on the channel chosen at construction and turns the channel's answer into a
 * toast plus a PayResultEvent on the default EventBus. startPay branches on mPayType. Alipay is
 * handed to AliPayTask with no listener from here, while UnionPay and WeChat go through JPay with
 * the listener built by resultListener. For WeChat the payload is first parsed into a
 * WechatPayBean, and a parse failure is reported as an error event at once.
 */
package com.gz.goldcoin.pay.stragety;

import android.content.Context;

import com.gz.goldcoin.pay.JPay;
import com.gz.goldcoin.pay.PayType;
import com.gz.goldcoin.pay.alipay.AliPayTask;
import com.gz.goldcoin.pay.bean.WechatPayBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import app.event.PayResultEvent;
import common.util.AppUtils;

/**
 * Starts a payment of one channel with the server's order. The outcome is posted as
 * PayResultEvent (0 success, 1 error, 2 cancel).
 */
public class PayStrategyFactory {
    public PayType mPayType;

    public PayStrategyFactory(PayType payType) {
        mPayType = payType;
    }

    /**
     * payload: ALI the Alipay order string; UNIONPAY the tn; WECHAT the JSON of a WechatBean
     * (appid, partnerid, prepayid, noncestr, timestamp, sign).
     */
    public void startPay(Context context, String payload) {
        // A PayType with no case here does nothing and posts no event.
        switch (mPayType) {
            case ALI:
                new AliPayTask(context).execute(payload);
                break;
            case UNIONPAY:
                JPay.getIntance(context).toUnionPay(payload, resultListener(context));
                break;
            case WECHAT:
                try {
                    // optString gives "" for a missing key, so only text that is not JSON at all
                    // reaches the catch; a missing field goes on to WeChat as an empty string.
                    JSONObject json = new JSONObject(payload);
                    WechatPayBean payBean = new WechatPayBean();
                    payBean.setAppid(json.optString("appid"));
                    // The package value is fixed here rather than read from the payload.
                    payBean.setPacket("Sign=WXPay");
                    payBean.setNoncestr(json.optString("noncestr"));
                    payBean.setPartnerid(json.optString("partnerid"));
                    payBean.setPrepayId(json.optString("prepayid"));
                    payBean.setTimestamp(json.optString("timestamp"));
                    payBean.setSign(json.optString("sign"));
                    JPay.getIntance(context).toWxPay(payBean, resultListener(context));
                } catch (JSONException e) {
                    AppUtils.showToast(context, "支付失败：" + e.getMessage());
                    EventBus.getDefault().post(new PayResultEvent(1));
                }
                break;
        }
    }

    /**
     * A fresh listener is built for each payment and holds the context only to show the toast.
     * Each outcome shows its toast before posting its event.
     */
    private JPay.JPayListener resultListener(final Context context) {
        return new JPay.JPayListener() {
            @Override
            public void onPaySuccess() {
                AppUtils.showToast(context, "支付成功");
                EventBus.getDefault().post(new PayResultEvent(0));
            }

            @Override
            public void onPayCancel() {
                AppUtils.showToast(context, "支付取消");
                EventBus.getDefault().post(new PayResultEvent(2));
            }

            @Override
            public void onPayError(int error_code, String msg) {
                AppUtils.showToast(context, "支付失败：" + msg);
                EventBus.getDefault().post(new PayResultEvent(1));
            }

            // Left empty, so this callback gives neither a toast nor an event.
            @Override
            public void onUUPay(String pid, String number, String spId) {
            }
        };
    }
}
