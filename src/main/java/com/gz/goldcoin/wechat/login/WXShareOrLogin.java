package com.gz.goldcoin.wechat.login;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login through the WeChat app. loginToWeiXin sends the auth request; WeChat answers in
 * the app's wxapi entry activity, which hands the code on with onAuthCode.
 */
public class WXShareOrLogin {
    public static final String APP_ID = "wx0000000000000000";
    public static final String AUTH_SCOPE = "snsapi_userinfo";
    public static final String AUTH_STATE = "goldcoin_wx_login";

    private static WXShareOrLogin instance;

    public IWXAPI api;
    private IWechatUser mIWechatUser;
    private IWechatLogin mIWechatLogin;

    private WXShareOrLogin(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static WXShareOrLogin getInstance(Context context) {
        if (instance == null) {
            instance = new WXShareOrLogin(context);
        }
        return instance;
    }

    /**
     * 微信登录: asks WeChat for an auth code.
     */
    public void loginToWeiXin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = AUTH_SCOPE;
        req.state = AUTH_STATE;
        api.sendReq(req);
    }

    /**
     * The auth code WeChat returned (SendAuth.Resp.code) goes to the login listener.
     */
    public void onAuthCode(String code) {
        mIWechatLogin.wechatLoginByCode(code);
    }

    public IWechatUser getIWechatUser() {
        return mIWechatUser;
    }

    public void setOnWechatUserListener(IWechatUser listener) {
        mIWechatUser = listener;
    }

    public void setOnWechatLoginListener(IWechatLogin listener) {
        mIWechatLogin = listener;
    }
}
