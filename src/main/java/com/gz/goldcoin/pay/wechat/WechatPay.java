/*
 * Sends a signed pay request to the WeChat app and later routes WeChat's answer to the listener
 * given with that request. startWXPay stores the listener and sends the request; the pay entry
 * activity calls onResp afterwards, so onResp must follow a startWXPay. One instance serves the
 * whole app and holds the application context, not the caller's.
 */
package com.gz.goldcoin.pay.wechat;

import android.content.Context;

import com.gz.goldcoin.pay.JPay;
import com.gz.goldcoin.pay.bean.WechatPayBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付 through the WeChat app. WeChat answers in the app's wxapi pay entry activity, which
 * hands the answer on with onResp.
 */
public class WechatPay {
    private static WechatPay mWechatPay;
    private final Context mContext;
    /**
     * Only the latest startWXPay's listener is kept, so a second payment started before the first
     * answer replaces it.
     */
    private JPay.JPayListener mJPayListener;

    private WechatPay(Context context) {
        mContext = context.getApplicationContext();
    }

    public static WechatPay getInstance(Context context) {
        if (mWechatPay == null) {
            mWechatPay = new WechatPay(context);
        }
        return mWechatPay;
    }

    /**
     * Sends the server-signed order to WeChat.
     */
    public void startWXPay(WechatPayBean bean, JPay.JPayListener listener) {
        mJPayListener = listener;
        // On every call the API is created and registered with the order's own appid before the
        // request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, bean.getAppid(), true);
        api.registerApp(bean.getAppid());
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayId();
        req.packageValue = bean.getPacket();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        api.sendReq(req);
    }

    /**
     * WeChat's answer (BaseResp.errCode, errStr) to the last startWXPay.
     */
    public void onResp(int errCode, String errStr) {
        // Error codes other than ok and user cancel are passed to onPayError unchanged, with
        // WeChat's errStr as the message.
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            mJPayListener.onPaySuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            mJPayListener.onPayCancel();
        } else {
            mJPayListener.onPayError(errCode, errStr);
        }
    }
}
