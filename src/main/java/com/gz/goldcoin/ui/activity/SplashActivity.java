/*
 * Runs the launch screen: it shows a consent checkbox and login panel, checks for an upgrade or
 * maintenance notice, signs the user in through one of several server login calls, and then opens
 * TTLMainActivity. The "user_first_login" flag in the "CoinTTL" preferences picks the path. While
 * it is true, the panel and a tips dialog appear and third-party setup waits. Ticking the checkbox
 * sets it false and starts analytics, invite-link, OAID and install-attribution setup. Every
 * successful login saves the UserInfo through UserManager, starts the main activity and finishes
 * this one. initView must run before initData and initListener, because both use the views it
 * looks up.
 */
package com.gz.goldcoin.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.bean.UserInfo;
import com.example.bean.VersionBean;
import com.example.http.bean.AboutUsBean;
import com.example.http.retrofit.ApiMsgRetrofit;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.TTLMainActivity;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.config.OaidHelper;
import com.gz.goldcoin.ui.dialog.LoginTipsDialog;
import com.gz.goldcoin.ui.dialog.UpdateApkDialog;
import com.gz.goldcoin.wechat.login.IWechatLogin;
import com.gz.goldcoin.wechat.login.IWechatUser;
import com.gz.goldcoin.wechat.login.WXShareOrLogin;
import com.gz.goldcoin.wechat.login.WxLoginUserBean;
import com.gz.goldcoin.widgit.ChatMessageSpannableStr;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import common.util.AppUtils;

import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;
import app.ui.base.BaseActivity;
import app.dialog.MessageDialog;
import app.common.base.core.dialog.PhoneLoginDialog;
import lib.shared.app.core.track.UserTracker;
import app.activity.GameState;
import game.client.base.core.activity.JsonUtil;
import lib.shared.app.core.util.LogUtil;
import lib.shared.app.core.util.VersionHelper;

import app.install.WakeUpCallback;

import m.a.a.k3;
import m.a.a.r_2;
import m.a.a.z3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity implements OaidHelper.AppIdsUpdater {

    /**
     * Animates the background image's alpha for ANIMATOR_DURATION milliseconds; it is built and
     * started in initView.
     */
    public ObjectAnimator alphaAnimIn;
    public TextView phoneLogin;
    public static final String ANIMATOR_STYLE = "alpha";
    public static final int ANIMATOR_DURATION = 3000;
    public TextView protocolTv, wxLogin;
    public LinearLayout loginLl;
    /**
     * Mirrors the consent checkbox, and login() refuses to go on while it is false. initData sets
     * it true for returning users, the checkbox toggles it, and the READ_PHONE_STATE result sets
     * it either way.
     */
    public boolean isAgree = false;
    public ImageView selectIv;
    public TextView wxLoginTv;
    public UMLinkListener umlinkAdapter;
    /**
     * Matched in onRequestPermissionsResult to pick out the phone-state request made by
     * needPhoneReadStatus.
     */
    public static final int PERMISSION_REQUEST_PHONE_STATUS_CODE = 1000;
    public Activity mActivity;
    /**
     * Passed as the second constructor argument to OaidHelper in initOaid.
     */
    public String lib = "msaoaidsec";
    /**
     * Becomes true only after onIdsValid runs for the request made in initOaid. xianWanLogin falls
     * back to AppUtil.getOaid() only while it is true.
     */
    public boolean isGetOaid = false;


    /**
     * Starts a new instance of this screen from any Context, with no extras or flags on the
     * intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_splash;
    }

    @Override
    public void initView() {
        selectIv = findViewById(R.id.iv_select);
        wxLoginTv = findViewById(R.id.tv_wx_login);
        loginLl = findViewById(R.id.ll_login);
        protocolTv = findViewById(R.id.tv_protocol);
        wxLogin = findViewById(R.id.tv_wx_login);
        loginLl.setVisibility(View.GONE);
        phoneLogin = findViewById(R.id.tv_phone_login);
        // Channel values "11" and "23" hide the phone-login entry. getChannel is called again for
        // each comparison.
        if (AppUtil.getChannel(this).equals("11") || AppUtil.getChannel(this).equals("23")) {
            phoneLogin.setVisibility(View.GONE);
        }
        // A missing key counts as first launch because the default is true. The current channel is
        // saved under "user_channel" so that enterHomeActivity can compare against it on later
        // launches.
        if (getSharedPreferences("CoinTTL", MODE_PRIVATE).getBoolean("user_first_login", true)) {

            AppUtils.putPrefString(SplashActivity.this, "user_channel", AppUtil.getChannel(SplashActivity.this));
            loginLl.setVisibility(View.VISIBLE);
            showLoginTipsDialog();
        } else {
            loginLl.setVisibility(View.GONE);
        }
        View imageView = findViewById(R.id.iv_bg);

        alphaAnimIn = ObjectAnimator.ofFloat(imageView, ANIMATOR_STYLE, 1f, 1f);
        alphaAnimIn.setDuration(ANIMATOR_DURATION);
        alphaAnimIn.start();

        alphaAnimIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });

        // Needs protocolTv, which was looked up above; otherwise setMovementMethod would be called
        // on null.
        initAgreement();

        AppUtil.setIsOpenDiscountDlg(false);


    }

    /**
     * Opens the phone-login dialog. Its submit callback forwards the phone number and code to the
     * two-argument phoneLogin overload, which makes the request.
     */
    private void phoneLogin() {
        PhoneLoginDialog pdlg = new PhoneLoginDialog(this, true, "使用已绑定的账号登录", "新用户请使用微信登陆");
        pdlg.show();
        pdlg.submitListener = new PhoneLoginDialog.LoginSubmitListener() {
            @Override
            public void execute(String phone, String yz) {
                phoneLogin(phone, yz);
            }
        };
    }

    /**
     * 登录
     */
    private void login() {
        // Consent gate: the WeChat button can reach this method after the upgrade check even if
        // the checkbox was never ticked.
        if (!isAgree) {
            showToast("请阅读并同意协议");
            return;
        }
        AppUtil.isEmulator();
        // Channel "11" logs in with a device identifier instead of WeChat.
        if (AppUtil.getChannel(this).equals("11")) {
            xianWanLogin();
        } else {
            // This token is stored by wxLoginByCode on success and cleared by loginByCode on
            // failure. When it is empty, WeChat authorisation starts, and its result comes back
            // through the listeners set in initWechatListener.
            String token = getSharedPreferences("CoinTTL", MODE_PRIVATE).getString("user_login_code", "");
            if (token.isEmpty()) {
                WXShareOrLogin.getInstance(this).loginToWeiXin();
            } else {
                // The stored token goes into the request headers before loginByCode, because that
                // request's body carries only the emulator flag and uuid.
                ApiUtil.setHeaderToken(token);
                ApiMsgRetrofit.getInstance(token).resetRetrofit(token);
                loginByCode();

            }
        }
    }

    /**
     * Signs in again with the token already placed in the headers by login(). On success it does
     * not touch the header token, refresh time or expire time, so the values set before the call
     * stay in force.
     */
    private void loginByCode() {
        this.showLoading();
        HttpBody body = HttpBody.getBody();

        body.add("isEmulator", AppUtil.isEmulator() ? "1" : "0");
        body.add("uuid", GameState.generateDeviceUuid());
        ApiUtil.getTtlApi().loginByCode(body.toJson())
                .enqueue(new MyRetrofitCallback<UserInfo>() {
                    @Override
                    public void onFailure(String msg, String errCode) {
                        // Clearing the stored token means the next login() call goes to WeChat
                        // authorisation instead of retrying a token the server rejected.
                        AppUtils.putPrefString(SplashActivity.this, "user_login_code", "");

                        dissmissLoading();
                        showToast(msg);
                        // Shows the login panel again so the user can retry by hand.
                        loginLl.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(UserInfo result, String errCode) {
                        dissmissLoading();
                        UserManager.getInstance().saveUserInfo(result);
                        UserTracker.setUserId(SplashActivity.this, result.getUser_id());
                        TTLMainActivity.startActivity(SplashActivity.this);
                        SplashActivity.this.finish();
                    }

                });
    }

    @Override
    public void initData() {
        // On first launch nothing runs here. Setup waits until the checkbox is ticked, which is
        // the only place "user_first_login" is set false.
        if (getSharedPreferences("CoinTTL", MODE_PRIVATE).getBoolean("user_first_login", true)) {

        } else {
            Log.d("initData", "initData");
            // A returning user already agreed, so the checkbox is restored as ticked and the
            // deferred third-party setup runs at once.
            isAgree = true;
            selectIv.setImageResource(R.mipmap.ttl_cb_select);
            initOtherData();
            initOpenInstall();

        }
    }

    @Override
    public void initListener() {

        // The WeChat callbacks must be in place before any login() call can start WeChat
        // authorisation.
        initWechatListener();

        phoneLogin.setOnClickListener(view -> {
            this.phoneLogin();
        });

        // The WeChat button first runs the upgrade check, and login() follows only when no update
        // or maintenance notice blocks it.
        wxLoginTv.setOnClickListener(v -> {
            getUpgradeCheck();
        });

        selectIv.setOnClickListener(v -> {
            isAgree = !isAgree;
            if (isAgree) {
                // Writing false makes later launches skip the tips dialog, auto-tick the checkbox
                // in initData, and try automatic login in enterHomeActivity.
                AppUtils.putBoolean(SplashActivity.this, "user_first_login", false);
                selectIv.setImageResource(R.mipmap.ttl_cb_select);
                // The policy grant is submitted before UMConfigure.preInit and init, in that
                // order, using the key and channel from string resources.
                UMConfigure.submitPolicyGrantResult(SplashActivity.this.getApplicationContext(), true);
                UMConfigure.preInit(SplashActivity.this, getResources().getString(R.string.um_key), getResources().getString(R.string.um_channel));
                UMConfigure.init(SplashActivity.this, getResources().getString(R.string.um_key), getResources().getString(R.string.um_channel), UMConfigure.DEVICE_TYPE_PHONE, "");
                // On channel "11" this may show the phone-state permission prompt. The answer
                // arrives later in onRequestPermissionsResult and may untick the checkbox again.
                this.needPhoneReadStatus();
                initOtherData();
                initOpenInstall();

            } else {
                // Unticking restores the first-launch state for the next start. SDK setup that has
                // already run in this session is not undone here.
                AppUtils.putBoolean(SplashActivity.this, "user_first_login", true);
                UMConfigure.submitPolicyGrantResult(SplashActivity.this.getApplicationContext(), false);
                selectIv.setImageResource(R.mipmap.ttl_cb_unselect);

            }

        });

        // Runs last, so any automatic upgrade check and login starts only after all click
        // listeners and WeChat callbacks are attached.
        enterHomeActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
    }

    /**
     * Returns true only when a READ_PHONE_STATE request was just fired for channel "11", so the
     * caller must wait for the asynchronous result. Otherwise it returns false: the permission is
     * already held or another channel is in use.
     */
    public boolean needPhoneReadStatus() {
        if (AppUtil.getChannel(this).equals("11")
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_PHONE_STATUS_CODE);
            return true;
        }
        return false;
    }

    public void xianWanLogin() {
        String deviceId = "";
        // Below Android 10 the device id is read directly, which needs READ_PHONE_STATE. If the
        // prompt had to be shown, this attempt fails with a toast and the user must tap again
        // after granting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (needPhoneReadStatus()) {
                showToast("登录失败");
                return;
            }
            deviceId = AppUtil.getDeviceId(this);
            Log.e("DeviceId = ", "" + deviceId);
        }
        // On Android 10 and later deviceId is still "", so only the OAID can fill it, and only
        // once onIdsValid has set isGetOaid.
        if (deviceId == null || deviceId.equals("")) {
            if (isGetOaid) {
                deviceId = AppUtil.getOaid();
            }
            Log.e("OaId = ", "" + deviceId);

        }
        // For example, on Android 11 before the OAID callback fires, both sources are empty and
        // the login stops with the "deviceId" toast.
        if (deviceId == null || deviceId.equals("")) {
            showToast("deviceId 有误");
            return;
        }
        AppUtil.setDeviceId(deviceId);
        this.showLoading();

        HttpBody body = HttpBody.getBody();
        // The device identifier is sent as user_openid to the same wechatLogin endpoint that the
        // WeChat profile path uses, together with the channel.
        body.add("user_openid", deviceId);
        body.add("channel_id", AppUtil.getChannel(this));
        ApiUtil.getTtlApi().wechatLogin(body.toJson())
                .enqueue(new MyRetrofitCallback<UserInfo>() {
                    @Override
                    public void onFailure(String msg, String errCode) {

                        dissmissLoading();
                        showToast("登录失败");
                    }

                    @Override
                    public void onSuccess(UserInfo result, String errCode) {
                        dissmissLoading();
                        ApiUtil.setHeaderToken(result.getToken());
                        ApiUtil.setHeaderTokenRefreshtime(result.getRefreshTime());
                        ApiUtil.setHeaderTokenExpiretime(result.getExpireTime());
                        ApiMsgRetrofit.getInstance(result.getToken()).resetRetrofit(result.getToken());
                        UserManager.getInstance().saveUserInfo(result);
                        TTLMainActivity.startActivity(SplashActivity.this);
                        SplashActivity.this.finish();
                    }

                });
    }

    /**
     * Visitor login sends the Settings.Secure ANDROID_ID as random_id. On success it stores the
     * token, refresh time and expire time, then opens the main screen.
     */
    public void youKeLogin() {
        String deviceId = Settings.Secure.getString(SplashActivity.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        AppUtil.setDeviceId(deviceId);
        this.showLoading();

        HttpBody body = HttpBody.getBody();
        body.add("random_id", deviceId);
        body.add("channel_id", AppUtil.getChannel(this));
        ApiUtil.getTtlApi().visitorLogin(body.toJson())
                .enqueue(new MyRetrofitCallback<UserInfo>() {
                    @Override
                    public void onFailure(String msg, String errCode) {

                        dissmissLoading();
                        showToast("登录失败");
                    }

                    @Override
                    public void onSuccess(UserInfo result, String errCode) {
                        dissmissLoading();
                        ApiUtil.setHeaderToken(result.getToken());
                        ApiUtil.setHeaderTokenRefreshtime(result.getRefreshTime());
                        ApiUtil.setHeaderTokenExpiretime(result.getExpireTime());
                        ApiMsgRetrofit.getInstance(result.getToken()).resetRetrofit(result.getToken());
                        UserManager.getInstance().saveUserInfo(result);
                        TTLMainActivity.startActivity(SplashActivity.this);
                        SplashActivity.this.finish();
                    }

                });
    }

    /**
     * Verifies a phone number and code. On failure only the server message is shown. On success
     * the token and its refresh and expire times go into ApiUtil before the message client is
     * rebuilt with the same token.
     */
    public void phoneLogin(String phone, String yzm) {
        this.showLoading();

        HttpBody body = HttpBody.getBody();

        body.add("user_phone", phone);
        body.add("phone_code", yzm);

        body.add("channel_id", AppUtil.getChannel(this));

        ApiUtil.getTtlApi().phoneLogin(body.toJson())
                .enqueue(new MyRetrofitCallback<UserInfo>() {

                    @Override
                    public void onFailure(String msg, String errCode) {
                        dissmissLoading();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo, String msg) {
                        dissmissLoading();
                        ApiUtil.setHeaderToken(userInfo.getToken());
                        ApiUtil.setHeaderTokenRefreshtime(userInfo.getRefreshTime());
                        ApiUtil.setHeaderTokenExpiretime(userInfo.getExpireTime());
                        ApiMsgRetrofit.getInstance(userInfo.getToken()).resetRetrofit(userInfo.getToken());
                        UserManager.getInstance().saveUserInfo(userInfo);
                        TTLMainActivity.startActivity(SplashActivity.this);
                        SplashActivity.this.finish();
                    }
                });
    }

    /**
     * USER_AGREEMENT("110", "用户协议"),
     * PRIVACY("111", "隐私政策"),
     *
     * @param str
     */
    private void lookInfo(String str) {
        // The init_id selects which text the server returns, for example "110" from the
        // user-agreement link. The returned name and key are handed to
        // HelpQuestionDetailsActivity.
        HttpBody body = HttpBody.getBody();
        body.add("init_id", str);
        body.add("channel_id", AppUtil.getChannel(this));
        ApiUtil.getTtlApi().getUtilInitData(body.toJson())
                .enqueue(new MyRetrofitCallback<AboutUsBean.AboutUsData>() {
                    @Override
                    public void onFailure(String msg, String errCode) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(AboutUsBean.AboutUsData result, String msg) {

                        HelpQuestionDetailsActivity.startActivity(SplashActivity.this, result.getInit_name(), result.getInit_key());
                    }

                });
    }

    private void initAgreement() {

        CharSequence messageInfo = new ChatMessageSpannableStr.Builder()
                .append("我已阅读并同意", Color.parseColor("#9a9a9a"))
                .appendClick("《用户协议》", new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        SplashActivity.this.lookInfo("110");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Link colour is set and the underline removed on each redraw, replacing
                        // the default link look.
                        ds.setColor(Color.parseColor("#78a7ff"));
                        ds.setUnderlineText(false);
                    }
                }).append("和", Color.parseColor("#9a9a9a"))
                .appendClick("《隐私政策》", new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        SplashActivity.this.lookInfo("111");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#78a7ff"));
                        ds.setUnderlineText(false);
                    }
                }).build().getMessageInfo();
        // ClickableSpan clicks fire only when the TextView has LinkMovementMethod, so without this
        // line the two titles would be plain text.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setText(messageInfo);
    }

    /**
     * Exchanges the authorisation code for a login. A successful token is saved under
     * "user_login_code", which lets later login() calls skip WeChat and use loginByCode. The
     * refresh and expire times are not set on this path.
     */
    private void wxLoginByCode(String code) {
        this.showLoading();

        HttpBody body = HttpBody.getBody();

        body.add("code", code);
        body.add("channel_id", AppUtil.getChannel(this));
        body.add("isEmulator", AppUtil.isEmulator() ? "1" : "0");
        body.add("uuid", GameState.generateDeviceUuid());

        ApiUtil.getTtlApi().wechatLoginByCode(body.toJson())
                .enqueue(new MyRetrofitCallback<UserInfo>() {
                    @Override
                    public void onFailure(String msg, String errCode) {
                        dissmissLoading();
                        showToast(msg);
                        loginLl.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(UserInfo result, String errCode) {
                        dissmissLoading();
                        AppUtils.putPrefString(SplashActivity.this, "user_login_code", result.getToken());
                        ApiUtil.setHeaderToken(result.getToken());
                        ApiMsgRetrofit.getInstance(result.getToken()).resetRetrofit(result.getToken());
                        UserManager.getInstance().saveUserInfo(result);
                        UserTracker.setUserId(SplashActivity.this, result.getUser_id());
                        TTLMainActivity.startActivity(SplashActivity.this);
                        SplashActivity.this.finish();
                    }

                });
    }

    private void wechatLogin(WxLoginUserBean mUSERINFO) {
        // An empty openid stops the call before the loading indicator is shown, so no dismissal is
        // needed.
        if (AppUtils.isEmpty(mUSERINFO.getOpenid())) {
            showToast("openid 有误");
            return;
        }
        this.showLoading();

        HttpBody body = HttpBody.getBody();
        body.add("user_openid", mUSERINFO.getOpenid());
        body.add("user_union_id", mUSERINFO.getUnionid());
        // The "code" field takes the value currently in GameState.lastUrl, not a code from the
        // WeChat callback object.
        body.add("code", GameState.lastUrl);
        body.add("channel_id", AppUtil.getChannel(this));
        body.add("isEmulator", AppUtil.isEmulator() ? "1" : "0");
        body.add("uuid", GameState.generateDeviceUuid());
        // Nickname and avatar are sent only when non-empty, so the server receives no empty
        // profile fields.
        if (!AppUtils.isEmpty(mUSERINFO.getNickname())) {
            body.add("user_nickname", mUSERINFO.getNickname());
        }
        if (!AppUtils.isEmpty(mUSERINFO.getHeadimgurl())) {
            body.add("user_img", mUSERINFO.getHeadimgurl());
        }

        ApiUtil.getTtlApi().wechatLogin(body.toJson())
                .enqueue(new MyRetrofitCallback<UserInfo>() {
                    @Override
                    public void onFailure(String msg, String errCode) {

                        dissmissLoading();
                        showToast(msg);
                        loginLl.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onSuccess(UserInfo result, String errCode) {
                        dissmissLoading();
                        ApiUtil.setHeaderToken(result.getToken());
                        ApiUtil.setHeaderTokenRefreshtime(result.getRefreshTime());
                        ApiUtil.setHeaderTokenExpiretime(result.getExpireTime());
                        ApiMsgRetrofit.getInstance(result.getToken()).resetRetrofit(result.getToken());
                        UserManager.getInstance().saveUserInfo(result);
                        UserTracker.setUserId(SplashActivity.this, result.getUser_id());
                        TTLMainActivity.startActivity(SplashActivity.this);
                        SplashActivity.this.finish();
                    }

                });
    }

    public void initWechatListener() {

        // Both callbacks are registered only while the singleton has no user listener. A pair
        // registered earlier stays in place and keeps receiving results.
        if (WXShareOrLogin.getInstance(this).getIWechatUser() == null) {
            WXShareOrLogin.getInstance(this).setOnWechatUserListener(new IWechatUser() {

                @Override
                public void wechatUserInfo(WxLoginUserBean mUSERINFO) {
                    LogUtil.log("SplashActivity", "微信授权登录回调result=" + JsonUtil.toJson(mUSERINFO));
                    SplashActivity.this.wechatLogin(mUSERINFO);
                }
            });

            WXShareOrLogin.getInstance(this).setOnWechatLoginListener(new IWechatLogin() {
                @Override
                public void wechatLoginByCode(String code) {
                    SplashActivity.this.wxLoginByCode(code);
                }
            });

        }
    }

    private void getUpgradeCheck() {

        // Sends the current version name, the platform string "android" and the channel. Every
        // login started from the WeChat button or from enterHomeActivity passes through this
        // check.
        ApiUtil.getTtlApi().appUpgradeCheck(VersionHelper.getInstance(this).getVersionName(), "android", AppUtil.getChannel(this))
                .enqueue(new MyRetrofitCallback<VersionBean>() {
                    @Override
                    public void onFailure(String msg, String errCode) {
                        Log.d("getUpgradeCheck", "onFailure");
                        // A failed check does not block entry; login goes ahead anyway.
                        login();
                    }

                    @Override
                    public void onSuccess(VersionBean result, String errCode) {
                        AppUtil.setVersionModel(result);
                        GameState.versionInfo = result;
                        // Decision order: with isUpdate 1, the update dialog is shown and login
                        // stops. With isUpdate 0 and isSystemMaintain 1, the notice dialog is
                        // shown and login stops. Only with both 0 does login() run.
                        if (result.getIsUpdate() == 1) {
                            // The update download URL is stored in GameState.sessionId, where the
                            // update dialog can read it from shared state.
                            GameState.sessionId = result.getVersion_url();

                            UpdateApkDialog mGameExitDlg = new UpdateApkDialog(SplashActivity.this);
                            mGameExitDlg.show();
                        } else {
                            if (result.getIsSystemMaintain() == 1) {
                                MessageDialog mymDlg = new MessageDialog(SplashActivity.this, "维护公告", result.getPublicNotice(), "确定", true);
                                mymDlg.show();
                                mymDlg.submitListener = new SubmitListener() {
                                    @Override
                                    public void onSubmit() {

                                    }
                                };
                            } else {
                                login();
                            }
                        }
                    }

                });
    }

    /**
     * On a returning launch, a logged-in user whose saved channel matches the current one goes
     * straight to the upgrade check and login. For example, saved "5" and current "5" go on at
     * once. Saved "5" and current "7" show the panel and save "7", so the next launch on "7" goes
     * straight on.
     */
    private void enterHomeActivity() {
        String str = getSharedPreferences("CoinTTL", MODE_PRIVATE).getString("user_channel", "");

        // On first launch nothing happens here. The panel and tips dialog from initView handle
        // that case.
        if (getSharedPreferences("CoinTTL", MODE_PRIVATE).getBoolean("user_first_login", true)) {

        } else {

            if (UserManager.getInstance().isLogin()) {
                if (AppUtil.getChannel(this).equals(str)) {
                    getUpgradeCheck();
                } else {
                    loginLl.setVisibility(View.VISIBLE);
                    AppUtils.putPrefString(this, "user_channel", AppUtil.getChannel(this));
                }
            } else {
                // Without a logged-in user the panel is shown, and the channel is recorded for the
                // next comparison.
                loginLl.setVisibility(View.VISIBLE);
                AppUtils.putPrefString(SplashActivity.this, "user_channel", AppUtil.getChannel(SplashActivity.this));
            }
        }

    }

    /**
     * Returns false when the PowerManager service is unavailable, so callers treat that case as
     * not exempt.
     */
    public boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }

    /**
     * 是否选择了忽略电池优化，如果没有，则需要手动添加
     */
    public void checkIgnoreBatteryOptimizations() {
        // Skipped below API 23, where neither the battery-optimization query nor the request
        // action exists.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!isIgnoringBatteryOptimizations()) {
                requestIgnoreBatteryOptimizations();
            }
        }
    }

    /**
     * 请求忽略电池优化
     */
    public void requestIgnoreBatteryOptimizations() {
        // Any exception is caught and printed, for example when no activity on the device handles
        // the settings action.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from initData for returning users and from the checkbox tick on first launch, so it can
     * run twice when a user unticks and ticks again.
     */
    public void initOtherData() {

        initUMLinkListener();
        initOaid();
    }


    public void initUMLinkListener() {
        // Assigned to the field before the call below, because onInstall passes this same listener
        // on to handleUMLinkURI.
        umlinkAdapter = new UMLinkListener() {
            @Override
            public void onLink(String path, HashMap<String, String> params) {
                Log.d("onLink111 = ", "" + params.get("inviteid"));
                path.isEmpty();

                // Any non-empty parameter map stores "inviteid", even when that key is missing and
                // the stored value is null.
                if (!params.isEmpty()) {
                    String inviteid = params.get("inviteid");
                    Log.d("onLink = ", "" + inviteid);
                    AppUtil.setInviteCode(inviteid);
                }

            }

            @Override
            public void onError(String msg) {

            }

            // The "inviteid" parameter is stored only when it is non-empty. A non-empty install
            // URI makes the SDK handle that URI with this same listener, which
            // can then reach onLink.
            @Override
            public void onInstall(HashMap<String, String> params, Uri data) {

                if (!params.isEmpty() || !data.toString().isEmpty()) {
                    if (!params.isEmpty()) {
                        String inviteid = params.get("inviteid");
                        Log.d("install_params = ", "" + inviteid);
                        if (inviteid != null && !inviteid.equals("")) {
                            AppUtil.setInviteCode(inviteid);
                        }
                    }
                    if (!data.toString().isEmpty()) {
                        MobclickLink.handleUMLinkURI(getApplicationContext(), data, umlinkAdapter);
                    }
                }
            }

        };
        // Asks for the install parameters, whose result arrives through onInstall on the listener
        // above.
        MobclickLink.getInstallParams(this, false, umlinkAdapter);

    }

    private void initOaid() {
        // OAID lookup runs only for channel "11", the only channel whose login reads isGetOaid.
        if (!AppUtil.getChannel(this).equals("11")) {

            return;
        }
        // Reset first, so the flag reflects only this request, which sets it through onIdsValid.
        isGetOaid = false;
        new OaidHelper(this, lib).getDeviceIds(this, true, false, false);
    }

    /**
     * 初始化OpenInstall
     */
    private void initOpenInstall() {
        // AppUtil decides whether this setup is needed. When it is not, wake-up links are not
        // decoded and wakeUpAdapter is never used.
        if (!AppUtil.isNeedInitOpeninstall(this)) {
            return;
        }

        l.p.a.b_2.a builder = new l.p.a.b_2.a();
        l.p.a.b_2 config = new l.p.a.b_2(builder, null);
        String appKey = "";
        // A null lookup result leaves appKey empty, which the check below turns into an exception.
        Object appKeyValue = l.e0.e0.c.h(this, "com.openinstall.APP_KEY");
        try {
            if (appKeyValue != null) {
                appKey = String.valueOf(appKeyValue);
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(appKey)) {
            // With no app key the launch fails with IllegalArgumentException instead of skipping
            // the setup.
            throw new IllegalArgumentException("请在AndroidManifest.xml中配置OpenInstall提供的AppKey");
        }

        WeakReference reference = new WeakReference<>(this);
        // 未预初始化时先预初始化，且只注册一次
        synchronized (l.p.a.c.class) {
            if (!l.p.a.c.a_4) {
                if (z3.a) {
                    z3.b("未提前调用 preInit，可能导致统计数据不准确。");
                }
                l.p.a.c.c(this, appKey);
            }
            if (!l.p.a.c.b) {
                m.a.a.a.a_2.a.b(config, reference);
                l.p.a.c.b = true;
            }
        }
        z3.a = false;

        // Only a VIEW intent whose URI has a non-empty host counts as wake-up data. A plain
        // launcher start has no data, so hasData stays false.
        Intent intent = getIntent();
        // The callback reference is copied before the asynchronous decode, so clearing the field
        // in onDestroy does not change the object already passed on.
        WakeUpCallback cb = wakeUpAdapter;
        if (l.p.a.c.a()) {
            boolean hasData = false;
            if (intent != null) {
                Uri uri = intent.getData();
                String scheme = intent.getAction();
                if (uri != null && scheme != null) {
                    String host = uri.getHost();
                    hasData = !TextUtils.isEmpty(host) && scheme.equals(android.content.Intent.ACTION_VIEW);
                }
            }
            if (hasData) {

                m.a.a.a installer = m.a.a.a.a_2.a;
                if (null == installer) {
                    // An unset installer fails fast with NullPointerException before the URI is
                    // read.
                    throw new NullPointerException();
                }


                Uri uri = intent.getData();
                if (z3.a) {
                    z3.a("decodeWakeUp");
                }

                new k3(installer.a, uri, new r_2(installer, cb, uri))
                        .d();

            }
        }
    }

    /**
     * Wake-up payload is JSON whose "uid" field is stored as the OpenInstall invite code. An empty
     * payload is ignored, and malformed JSON or a missing "uid" is logged and ignored.
     */
    public WakeUpCallback wakeUpAdapter = new WakeUpCallback() {
        @Override
        public void onWakeUp(app.data.AppData appData) {
            if (appData == null || appData.isEmpty()) {
                //用于其他自定义的用途
            } else {
                String data = appData.data;
                Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
                if (data.isEmpty()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(appData.data);
                    String unionid = jsonObject.getString("uid");
                    AppUtil.setOpeninstallInviteCode(unionid);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field releases this activity's callback object. Later reads of
        // wakeUpAdapter see null.
        wakeUpAdapter = null;

    }

    public void getOpenInstallInfo() {
        // Install data uses the same JSON shape as wake-up data, yet a missing "uid" ends in a
        // RuntimeException here. An SDK error is only logged.
        l.p.a.c.b(new app.install.InstallCallback() {
            @Override
            public void onInstallFinish(app.data.AppData appData, app.data.ApiError error) {
                // A non-null error skips parsing entirely and only logs the error text.
                if (error == null) {
                    if (appData == null || appData.isEmpty()) {
                        //用于其他自定义的用途
                        return;
                    }
                    Log.d("OpenInstall", "getInstall : bindData = " + appData.data);
                    Log.d("OpenInstall", "getInstall : channelCode = " + appData.channel);
                    try {
                        JSONObject jsonObject = new JSONObject(appData.data);
                        String unionid = jsonObject.getString("uid");
                        AppUtil.setOpeninstallInviteCode(unionid);

                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    Log.e("OpenInstall", "getInstall : errorMsg = " + error.toString());
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the phone-state request is handled. An empty grantResults array, as when the prompt
        // is cancelled, counts as a denial.
        if (requestCode == PERMISSION_REQUEST_PHONE_STATUS_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isAgree = true;
                selectIv.setImageResource(R.mipmap.ttl_cb_select);
            } else {
                // A denial unticks the checkbox and blocks login() until consent is given again.
                // "user_first_login" is not changed back.
                isAgree = false;
                selectIv.setImageResource(R.mipmap.ttl_cb_unselect);
                showToast("请允许相关权限");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onIdsValid(String ids) {
        // The flag is written on the UI thread, where xianWanLogin reads it during a click.
        runOnUiThread(() -> {
            isGetOaid = true;
            Log.e("isGetOaid = ", "初始化成功");
        });

    }

    /**
     * Cancelling the tips dialog closes this screen. Agreeing leaves the screen open with the
     * login panel visible, but the checkbox stays unticked until the user taps it.
     */
    public void showLoginTipsDialog() {
        LoginTipsDialog d = new LoginTipsDialog(this);
        d.show();
        d.setOnClickSubmitListener(new LoginTipsDialog.OnLoginTipImpl() {
            @Override
            public void onCancel() {
                SplashActivity.this.finish();
            }

            @Override
            public void onAgree() {

            }
        });
    }
}
