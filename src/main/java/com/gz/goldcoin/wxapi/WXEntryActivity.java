/*
 * Receives WeChat's callback intent and lets the shared IWXAPI dispatch it to onReq or onResp.
 * Only a successful auth response's code goes on to WXShareOrLogin, and the activity closes after
 * every response.
 */
package com.gz.goldcoin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gz.goldcoin.wechat.login.WXShareOrLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer to loginToWeiXin arrives here; a granted auth code goes on to the login listener.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXShareOrLogin.getInstance(this).api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent pointing at the newest callback when the activity
        // is reused.
        setIntent(intent);
        WXShareOrLogin.getInstance(this).api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied logins and other response types pass nothing on, but the activity
        // still closes.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WXShareOrLogin.getInstance(this).onAuthCode(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
