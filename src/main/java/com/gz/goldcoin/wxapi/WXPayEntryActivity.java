/*
 * Receives the WeChat Pay callback intent through the same shared IWXAPI that the login uses.
 * Every response's errCode and errStr is forwarded to WechatPay, and then the activity closes.
 */
package com.gz.goldcoin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gz.goldcoin.pay.wechat.WechatPay;
import com.gz.goldcoin.wechat.login.WXShareOrLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer to a WeChat Pay order (WechatPay.startWXPay) arrives here and goes on to
 * WechatPay, which tells the payment's listener.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXShareOrLogin.getInstance(this).api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent on the latest callback when an existing instance is reused.
        setIntent(intent);
        WXShareOrLogin.getInstance(this).api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // No type or code is checked here, so WechatPay receives success, cancel and error alike.
        WechatPay.getInstance(this).onResp(resp.errCode, resp.errStr);
        finish();
    }
}
