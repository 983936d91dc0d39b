/*
 * Checks payment order data and hands it to the WeChat, Alipay or UnionPay payment classes,
 * reporting problems through a JPayListener. One shared instance, kept in a static field and
 * rebuilt by getIntance whenever the context changes, supplies the context that every channel
 * class is created with. Bad input is answered with onPayError and no channel is started: code 2
 * for WeChat parameter problems, code 7 for a null Alipay or UnionPay order. The listener's other
 * callbacks are left to the channel classes.
 */
package com.gz.goldcoin.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gz.goldcoin.pay.alipay.Alipay;
import com.gz.goldcoin.pay.bean.WechatPayBean;
import com.gz.goldcoin.pay.unionpay.UnionPay;
import com.gz.goldcoin.pay.wechat.WechatPay;

import org.json.JSONException;
import org.json.JSONObject;

public class JPay {
    public static final String TAG = "JPay";
    public Context mContext;
    /**
     * The cached instance; getIntance replaces it, so any caller holding an older JPay keeps its
     * own older context.
     */
    public static JPay mJPay;
    public JPay(Context context) {
        mContext = context;
    }

    /**
     * Double-checked lazy singleton, made anew when a call passes another context, so a payment
     * never runs against a screen that has closed.
     */
    public static JPay getIntance(Context context) {
        // The test compares references, so a different Context object always builds a new
        // instance, even if it stands for the same screen.
        if (mJPay == null || mJPay.mContext != context) {
            synchronized (JPay.class) {
                if (mJPay == null || mJPay.mContext != context) {
                    mJPay = new JPay(context);
                }
            }
        }
        return mJPay;
    }

    /**
     * 微信支付
     *
     * @param orderInfoJ
     * @param mJPayListener
     */
    public void toWxPay(String orderInfoJ, final JPayListener mJPayListener) {
        // A null order string fails at once with code 2, before any parsing.
        if (orderInfoJ == null) {
            if (mJPayListener != null) {
                mJPayListener.onPayError(2, "参数异常");
            }
            return;
        }
        JSONObject orderInfo;
        try {
            // Malformed JSON gets the same code 2 and message as a null string, so the listener
            // cannot tell the two apart.
            orderInfo = new JSONObject(orderInfoJ);
        } catch (JSONException e) {
            e.printStackTrace();
            if (mJPayListener != null) {
                mJPayListener.onPayError(2, "参数异常");
            }
            return;
        }
        // optString returns an empty string for a missing key, so an absent field and an empty
        // field both fail this check. For example, an order without "sign" ends here with code 2.
        if (TextUtils.isEmpty(orderInfo.optString("appid"))
                || TextUtils.isEmpty(orderInfo.optString("partnerId"))
                || TextUtils.isEmpty(orderInfo.optString("prepayId"))
                || TextUtils.isEmpty(orderInfo.optString("nonceStr"))
                || TextUtils.isEmpty(orderInfo.optString("timeStamp"))
                || TextUtils.isEmpty(orderInfo.optString("sign"))
                ) {
            if (mJPayListener != null) {
                mJPayListener.onPayError(2, "参数异常");
            }
            return;
        }
    }

    /**
     * 微信支付
     *
     * @param wechatPayBean
     */
    public void toWxPay(WechatPayBean wechatPayBean, final JPayListener mJPayListener) {
        // wechatPayBean must be non-null; the getters are called without a check, so a null bean
        // throws instead of reaching the listener.
        String appid = wechatPayBean.getAppid();
        String partnerId = wechatPayBean.getPartnerid();
        String prepayId = wechatPayBean.getPrepayId();

        String nonceStr = wechatPayBean.getNoncestr();
        String timeStamp = wechatPayBean.getTimestamp();
        String sign = wechatPayBean.getSign();

        Log.i(TAG, "appid=" + appid);
        Log.i(TAG, "partnerId=" + partnerId);
        Log.i(TAG, "prepayId=" + prepayId);
        Log.i(TAG, "nonceStr=" + nonceStr);
        Log.i(TAG, "timeStamp=" + timeStamp);
        Log.i(TAG, "sign=" + sign);

        // prepayId is checked on its own so that a missing prepay order gets its own message,
        // though the code is still 2.
        if (TextUtils.isEmpty(prepayId)) {
            if (mJPayListener != null) {
                mJPayListener.onPayError(2, "预付订单不能为空！");
            }
            return;
        }

        // Only when all six fields are non-empty is the bean passed to WechatPay along with the
        // same listener.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(partnerId)
                || TextUtils.isEmpty(nonceStr)
                || TextUtils.isEmpty(sign)
                || TextUtils.isEmpty(timeStamp)
                ) {
            if (mJPayListener != null) {
                mJPayListener.onPayError(2, "参数错误");
            }
            return;
        }

        // 调用微信支付
        WechatPay.getInstance(mContext).startWXPay(wechatPayBean, mJPayListener);
    }

    /**
     * 支付宝支付
     *
     * @param orderInfoJs
     */
    public void toAliPay(String orderInfoJs, JPayListener mJPayListener) {
        // A non-null order with a null listener does nothing at all, since the payment only starts
        // when there is a listener to report to. An empty string passes this check.
        if (orderInfoJs != null) {
            if (mJPayListener != null) {
                // 调用支付宝支付
                Alipay.getInstance(mContext).startAliPay(orderInfoJs, mJPayListener);
            }
        } else {
            if (mJPayListener != null) {
                // Code 7 marks a null order on the Alipay and UnionPay paths.
                mJPayListener.onPayError(7, "参数异常");
            }
        }

    }


    /**
     * 银联支付
     *
     * @param orderInfoJs
     * @param mJPayListener
     */
    public void toUnionPay(String orderInfoJs, JPayListener mJPayListener) {
        // Same rule as toAliPay: the payment starts only with a non-null order and a non-null
        // listener.
        if (orderInfoJs != null) {
            if (mJPayListener != null) {
                // 调用银联支付
                UnionPay.getInstance(mContext).startUnionPay(orderInfoJs, mJPayListener);
            }
        } else {
            if (mJPayListener != null) {
                mJPayListener.onPayError(7, "参数异常");
            }
        }
    }

    /**
     * @func 支付回调
     */
    public interface JPayListener {
        public void onPaySuccess();

        public void onPayCancel();

        /**
         * Within this class, error_code is 2 for WeChat input errors and 7 for a null Alipay or
         * UnionPay order.
         */
        public void onPayError(int error_code, String msg);
        
        public void onUUPay(String pid, String number, String spId);
    }

}
