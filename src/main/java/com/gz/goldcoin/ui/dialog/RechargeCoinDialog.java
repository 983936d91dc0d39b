/*
 * Shows one recharge package in a dialog, lets the user pick a coupon, and starts a payment
 * through whichever server payment endpoints the GameState flags make visible. initView wires
 * every pay button, then resetPayBtn sets their visibility and labels, the price and coin texts
 * are filled in, and getRechargeCouponInfo pages through the user's coupons before setCouponInfo
 * preselects the first one that getVoucherLimitTips allows. A pay click runs isNeedRealName and,
 * on most buttons, checkIsCanBuy, then builds a body from the package id, the first-pay flag and
 * currentCouponId, enqueues the matching request and dismisses the dialog at once, so responses
 * are handled after the dialog is gone. Responses launch a WeChat mini program, hand a string to a
 * PayStrategyFactory, open a URL in a browser, or call JPay, and most failures surface as toasts.
 * firstPay and isOne together turn coupons off and double the shown coin count.
 */
package com.gz.goldcoin.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.CouponBean;
import com.example.bean.RechargeBean;
import com.example.event.HttpEvent;
import com.example.http.bean.FuYouPayBean;
import com.example.http.bean.KqPayBean;
import com.example.http.bean.WechatBean;
import com.example.http.bean.WechatMiniPayBean;
import com.example.http.bean.YbPayBean;
import com.example.http.bean.YinShengPayBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.pay.JPay;
import com.gz.goldcoin.pay.PayType;
import com.gz.goldcoin.pay.bean.WechatPayBean;
import com.gz.goldcoin.pay.stragety.PayStrategyFactory;
import com.gz.goldcoin.ui.activity.HomeHelpActivity;
import com.gz.goldcoin.widgit.ChatMessageSpannableStr;
import com.gz.goldcoin.wechat.login.WXShareOrLogin;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lib.shared.app.core.UserManager;
import app.activity.GameState;
import game.client.base.core.activity.JsonUtil;
import lib.shared.app.core.util.LogUtil;
import game.client.base.core.common.EndRoomTask;
import app.common.base.core.dialog.RealNameDialog;
import app.event.PayResultEvent;
import common.util.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The base class receives the layout from initLayoutId and the view setup from initView; all state
 * that the click handlers and async callbacks share lives in the public fields below, so a change
 * to one field is seen by every later click.
 */
public class RechargeCoinDialog extends EndRoomTask {
    /**
     * The package being bought: the source of list_id for every request, of the price and coin
     * numbers shown in the texts, and of the purchase limit read by checkIsCanBuy. Nearly every
     * method dereferences it without a null check, so it must be non-null.
     */
    public RechargeBean.RechargeList mRechargeList;
    /**
     * The context passed to the constructor. The WeChat SDK setup, the browser launch and JPay
     * cast or use it as an Activity, so those paths need it to be one; the async callbacks also
     * use it for toasts after the dialog has been dismissed.
     */
    public Context mC;
    /**
     * Only counts together with isOne: when both are true the body sends is_first "1", the coupon
     * picker and coupon fetch are skipped, and the coin text shows a doubled amount.
     */
    public boolean firstPay;//是否首冲
    /**
     * Never read alone; every use is the combined test firstPay && isOne.
     */
    public boolean isOne;

    /**
     * Sent as voucher_id in every pay request. It stays "0" until setCouponInfo preselects a
     * coupon or the user picks one in RechargeCouponDialog, and a later pick overwrites the
     * preselected id.
     */
    public String currentCouponId = "0";
    /**
     * Page number for the next getUserCoupon request; it starts at 0 and goes up by one after each
     * non-empty page, which is what moves the recursive fetch forward.
     */
    public int couponPage = 0;
    /**
     * Coupons gathered across all fetched pages, in server order. Entries are only appended, never
     * cleared, and setCouponInfo scans them in this order.
     */
    public List<CouponBean.CouponData> mVoucherList = null;


    /**
     * Stores the package and flags; the list is created here so getRechargeCouponInfo can append
     * to it without a null check.
     */
    public RechargeCoinDialog(Context context, RechargeBean.RechargeList rechargeList, boolean firstPay, boolean isOne) {
        super(context);
        mRechargeList = rechargeList;
        mC = context;
        this.firstPay = firstPay;
        this.isOne = isOne;
        mVoucherList = new ArrayList<>();
        couponPage = 0;
    }

    @Override
    public int initLayoutId() {
        // Layout that initView searches with findViewById; every view id used below has to exist
        // in it, since the lookups are not null-checked.
        return R.layout.ttl_dialog_recharge_coin;
    }

    @Override
    public void initView() {
        // Held as a final local so the coupon picker's listener created later in initView can
        // update the coupon label.
        final TextView tv_coupon_name = findViewById(R.id.tv_coupon_name);
        // First of the pay buttons. The handlers share one shape: gate on real-name, gate on the
        // purchase limit, build the body, enqueue the request, dismiss.
        findViewById(R.id.tv_wechat_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning here stops the click before any request is built; isNeedRealName has
                // already shown its own dialog.
                if (isNeedRealName()) {
                    return;
                }
                // A package whose limit is used up gets a toast and no request; the dialog stays
                // open.
                if (!checkIsCanBuy()){
                    AppUtils.showToast(getContext(), "已达最大次数");
                    return;
                }
                // Keys added to the body below are the package id, a fixed type of "1", the
                // first-pay flag and the selected coupon id; some other handlers add channel and
                // payway keys on top.
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                // "1" only when both flags hold, for example firstPay true and isOne false sends
                // "0".
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                // The call runs asynchronously; dismiss below runs before either callback, so the
                // callbacks must not rely on the dialog still showing.
                ApiUtil.getTtlApi().kqPay(httpBody.toJson()).enqueue(new Callback<KqPayBean>() {
                    @Override
                    public void onResponse(Call<KqPayBean> call, Response<KqPayBean> response) {
                        if (response.isSuccessful()) {
                            // The bean is passed through JsonUtil.toJson and AppUtils.fromJson
                            // before its fields are read; the logged text is that same JSON.
                            LogUtil.log("RechargeCoinDialog", "response.body()=" + JsonUtil.toJson(response.body()));
                            KqPayBean mKqPayBean = AppUtils.fromJson(JsonUtil.toJson(response.body()), KqPayBean.class);
                            // For this endpoint a null code is the success case; a response with
                            // any code is treated as an error and only its info text, when
                            // present, is shown.
                            if (mKqPayBean.getCode() == null) {
                                // Its return value is not kept; the cast requires mC to be an
                                // Activity or it throws ClassCastException.
                                WXShareOrLogin.getInstance((Activity) mC);
                                IWXAPI api = WXAPIFactory.createWXAPI(mC, WXShareOrLogin.APP_ID);
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                // The mini program id and the page path both come from the server
                                // response, so this client only forwards them to the WeChat API.
                                req.userName = mKqPayBean.getMiniGId(); // 填小程序原始id
                                req.path = mKqPayBean.getFullPage();
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);
                            } else {
                                if (mKqPayBean.getInfo() != null) {
                                    AppUtils.showToastLong(mC, mKqPayBean.getInfo());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<KqPayBean> call, Throwable t) {
                        // Network or conversion failure; the throwable's message is shown as is.
                        AppUtils.showToast(getContext(), t.getMessage());
                    }
                });
                // Runs right after enqueue, not after the response, so a slow server leaves the
                // user with no dialog while the request is pending.
                dismiss();
            }
        });
        findViewById(R.id.tv_wechat_app_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRealName()) {
                    return;
                }
                if (!checkIsCanBuy()){
                    AppUtils.showToast(getContext(), "已达最大次数");
                    return;
                }
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                // The response body is turned back into JSON text and handed to the WECHAT payment
                // strategy, which does the parsing itself.
                ApiUtil.getTtlApi().wechatPay(httpBody.toJson()).enqueue(new Callback<WechatBean>() {
                    @Override
                    public void onResponse(Call<WechatBean> call, Response<WechatBean> response) {
                        // An unsuccessful HTTP status gives no toast and no payment; the dialog is
                        // already dismissed.
                        if (response.isSuccessful()) {
                            PayStrategyFactory payStrategyFactory = new PayStrategyFactory(PayType.WECHAT);
                            payStrategyFactory.startPay(mC, JsonUtil.toJson(response.body()));
                        }
                    }

                    @Override
                    public void onFailure(Call<WechatBean> call, Throwable t) {
                        AppUtils.showToast(getContext(), t.getMessage());
                    }
                });
                dismiss();
            }
        });
        findViewById(R.id.tv_ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRealName()) {
                    return;
                }
                if (!checkIsCanBuy()){
                    AppUtils.showToast(getContext(), "已达最大次数");
                    return;
                }
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                // Raw ResponseBody is requested here so the same text can be checked as JSON and
                // also passed on unchanged to the payment strategy.
                ApiUtil.getTtlApi().alipay(httpBody.toJson()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                // An OkHttp ResponseBody can be read only once, so the text is
                                // kept in result and reused for both the JSON check and startPay.
                                String result = response.body().string();
                                LogUtil.log("RechargeCoinDialog", "result=" + result);
                                // Only when GameState.reportEvent returns true is the text parsed
                                // as JSON to look for a server message; otherwise it goes straight
                                // to the ALI strategy.
                                if(GameState.reportEvent(result)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String info = jsonObject.optString("info", "");
                                        // A non-empty info field means the server returned a
                                        // message instead of payment data; it is shown and
                                        // handling ends before startPay.
                                        if(!info.isEmpty()) {
                                            AppUtils.showToastLong(mC, info);
                                            String code = jsonObject.optString("code", "");
                                            // A code of "401" also posts HttpEvent(401) on the
                                            // default EventBus, for whatever subscriber listens
                                            // for it.
                                            if(!code.isEmpty() && "401".equals(code)){
                                                EventBus.getDefault().post(new HttpEvent(401));
                                            }
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                PayStrategyFactory payStrategyFactory = new PayStrategyFactory(PayType.ALI);
                                payStrategyFactory.startPay(mC, result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppUtils.showToast(getContext(), t.getMessage());
                    }
                });
                dismiss();
            }
        });
        findViewById(R.id.tv_ysf_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRealName()) {
                    return;
                }
                if (!checkIsCanBuy()){
                    AppUtils.showToast(getContext(), "已达最大次数");
                    return;
                }
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                // Same flow as the previous button but against the unionpay endpoint and the
                // UNIONPAY strategy.
                ApiUtil.getTtlApi().unionpay(httpBody.toJson()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String result = response.body().string();
                                LogUtil.log("RechargeCoinDialog", "result=" + result);
                                if(GameState.reportEvent(result)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String info = jsonObject.optString("info", "");
                                        // Unlike the previous button, a server message here ends
                                        // handling without any 401 check or EventBus post.
                                        if(!info.isEmpty()) {
                                            AppUtils.showToastLong(getContext(), info);
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                PayStrategyFactory payStrategyFactory = new PayStrategyFactory(PayType.UNIONPAY);
                                payStrategyFactory.startPay(mC, result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppUtils.showToast(getContext(), t.getMessage());
                    }
                });
                dismiss();
            }
        });
        findViewById(R.id.tv_yb_wechat_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRealName()) {
                    return;
                }
                if (!checkIsCanBuy()){
                    AppUtils.showToast(getContext(), "已达最大次数");
                    return;
                }
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                // These two keys select the variant on the shared ybPay endpoint; the later
                // tv_yb_ali_pay button calls the same endpoint with H5_PAY and ALIPAY.
                httpBody.add("payway", "SDK_PAY");
                httpBody.add("channel", "WECHAT");
                ApiUtil.getTtlApi().ybPay(httpBody.toJson()).enqueue(new Callback<YbPayBean>() {
                    @Override
                    public void onResponse(Call<YbPayBean> call, Response<YbPayBean> response) {
                        if (response.isSuccessful()) {
                            LogUtil.log("RechargeCoinDialog", "response.body()=" + JsonUtil.toJson(response.body()));
                            YbPayBean mYbPayBean = AppUtils.fromJson(JsonUtil.toJson(response.body()), YbPayBean.class);
                            // Here success is a code equal to "00000"; the mini program path is
                            // the PrePayTn value from the response.
                            if (mYbPayBean.getCode() != null && mYbPayBean.getCode().equals("00000")) {
                                WXShareOrLogin.getInstance((Activity) mC);
                                IWXAPI api = WXAPIFactory.createWXAPI(mC, WXShareOrLogin.APP_ID);
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = mYbPayBean.getMiniProgramOrgId(); // 填小程序原始id
                                req.path = mYbPayBean.getPrePayTn();
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);
                            } else {
                                // With a null code nothing is shown; with a non-null code both
                                // message and info may be present, and then two long toasts are
                                // queued.
                                if (mYbPayBean.getCode() != null) {
                                    if (mYbPayBean.getMessage() != null) {
                                        AppUtils.showToastLong(getContext(), mYbPayBean.getMessage());
                                    }
                                    if (mYbPayBean.getInfo() != null) {
                                        AppUtils.showToastLong(getContext(), mYbPayBean.getInfo());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<YbPayBean> call, Throwable t) {
                        AppUtils.showToast(getContext(), t.getMessage());
                    }
                });
                dismiss();
            }
        });
        findViewById(R.id.tv_hftx_wechat_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRealName()) {
                    return;
                }
                if (!checkIsCanBuy()){
                    AppUtils.showToast(getContext(), "已达最大次数");
                    return;
                }
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                // Handled exactly like the first button's response: a null code launches the mini
                // program from MiniGId and FullPage, otherwise info is shown.
                ApiUtil.getTtlApi().hftxPay(httpBody.toJson()).enqueue(new Callback<KqPayBean>() {
                    @Override
                    public void onResponse(Call<KqPayBean> call, Response<KqPayBean> response) {
                        if (response.isSuccessful()) {
                            LogUtil.log("RechargeCoinDialog", "response.body()=" + JsonUtil.toJson(response.body()));
                            KqPayBean mKqPayBean = AppUtils.fromJson(JsonUtil.toJson(response.body()), KqPayBean.class);
                            if (mKqPayBean.getCode() == null) {
                                WXShareOrLogin.getInstance((Activity) mC);
                                IWXAPI api = WXAPIFactory.createWXAPI(mC, WXShareOrLogin.APP_ID);
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = mKqPayBean.getMiniGId(); // 填小程序原始id
                                req.path = mKqPayBean.getFullPage();
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);
                            } else {
                                if (mKqPayBean.getInfo() != null) {
                                    AppUtils.showToastLong(getContext(), mKqPayBean.getInfo());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<KqPayBean> call, Throwable t) {
                        AppUtils.showToast(getContext(), t.getMessage());
                    }
                });
                dismiss();
            }
        });
        findViewById(R.id.tv_yb_ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRealName()) {
                    return;
                }
                if (!checkIsCanBuy()){
                    AppUtils.showToast(getContext(), "已达最大次数");
                    return;
                }
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                // Same endpoint as the WeChat variant above; PrePayTn from a "00000" response is
                // passed to the ALI strategy instead of a mini program.
                httpBody.add("payway", "H5_PAY");
                httpBody.add("channel", "ALIPAY");
                ApiUtil.getTtlApi().ybPay(httpBody.toJson()).enqueue(new Callback<YbPayBean>() {
                    @Override
                    public void onResponse(Call<YbPayBean> call, Response<YbPayBean> response) {
                        if (response.isSuccessful()) {
                            try {
                                // Wrapped in try so a missing body or a failing strategy is logged
                                // rather than thrown from the callback.
                                YbPayBean mYbPayBean = AppUtils.fromJson(JsonUtil.toJson(response.body()), YbPayBean.class);
                                if (mYbPayBean.getCode() != null && mYbPayBean.getCode().equals("00000")) {
                                    LogUtil.log("RechargeCoinDialog", "result=" + mYbPayBean.getPrePayTn());
                                    PayStrategyFactory payStrategyFactory = new PayStrategyFactory(PayType.ALI);
                                    payStrategyFactory.startPay(mC, mYbPayBean.getPrePayTn());
                                } else {
                                    if (mYbPayBean.getCode() != null) {
                                        if (mYbPayBean.getMessage() != null) {
                                            AppUtils.showToastLong(getContext(), mYbPayBean.getMessage());
                                        }
                                        if (mYbPayBean.getInfo() != null) {
                                            AppUtils.showToastLong(getContext(), mYbPayBean.getInfo());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<YbPayBean> call, Throwable t) {
                        AppUtils.showToast(getContext(), t.getMessage());
                    }
                });
                dismiss();
            }
        });
        findViewById(R.id.tv_wechatmini_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRealName()) {
                    return;
                }
                if (!checkIsCanBuy()){
                    AppUtils.showToast(getContext(), "已达最大次数");
                    return;
                }
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                // MyRetrofitCallback reports success and failure through onSuccess and
                // onFailure(msg, code) instead of the raw Retrofit response.
                ApiUtil.getTtlApi().wechatMiniPay(httpBody.toJson()).enqueue(new MyRetrofitCallback<WechatMiniPayBean>() {
                    @Override
                    public void onSuccess(WechatMiniPayBean wechatMiniPayBeanBaseResponse, String meg) {
                        WXShareOrLogin.getInstance((Activity) mC);
                        IWXAPI api = WXAPIFactory.createWXAPI(mC, WXShareOrLogin.APP_ID);
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        // Mini program id and path come straight from the bean; no code check is
                        // done here because MyRetrofitCallback chose onSuccess.
                        req.userName = wechatMiniPayBeanBaseResponse.getMiniProgramOrgId(); // 填小程序原始id
                        req.path = wechatMiniPayBeanBaseResponse.getMiniProgramPath();
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                        // A second dismiss after the one that already ran right after enqueue.
                        dismiss();
                    }

                    @Override
                    public void onFailure(String msg, String code) {
                        AppUtils.showToast(getContext(), msg);
                    }
                });
                dismiss();
            }
        });
        // These three methods only attach listeners; resetPayBtn then decides which of all these
        // buttons are visible and rewrites some labels.
        yinShengPay();
        fuYouPay();
        wechatPay();
        resetPayBtn();
        // Final so the coupon listener can rewrite the coin text after a pick.
        final TextView tv_money_tips = findViewById(R.id.tv_money_tips);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ll_yhq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a first-pay package the coupon row does nothing, matching
                // getRechargeCouponInfo, which also skips the coupon fetch then.
                if (firstPay && isOne) {
                    return;
                }
                // The picker gets the package price; the listener is attached after show, and it
                // only fires when the user makes a choice.
                RechargeCouponDialog dialog = new RechargeCouponDialog(getContext(), mRechargeList.getList_money());
                dialog.show();
                dialog.setCouponListener(new RechargeCouponDialog.ICouponListener() {
                    @Override
                    public void selectCoupon(CouponBean.CouponData couponData) {
                        if(AppUtils.isEmpty(couponData.getVoucher_id())){
                            tv_coupon_name.setText(couponData.getVoucher_name());
                        } else{
                            tv_coupon_name.setText(couponData.getVoucher_name());
                        }

                        // The picked id replaces any preselected one and is what later pay
                        // requests send as voucher_id.
                        currentCouponId = couponData.getVoucher_id();
                        CharSequence spanned;
                        // Integer.parseInt throws NumberFormatException if voucher_num is not an
                        // integer string, which would end the listener before the text is updated.
                        if(Integer.parseInt(couponData.getVoucher_num())>0){
                            // Example: list_get_num 100 and list_extra_gold 10 give baseGold 110;
                            // voucher_num 20 then shows "110+22", and voucher_num 15 shows
                            // "110+16" because 15*110/100 is integer division of 1650.
                            int baseGold = mRechargeList.getList_get_num()+mRechargeList.getList_extra_gold();
                            spanned = new ChatMessageSpannableStr.Builder().append("充值" + mRechargeList.getList_money() + "元得",
                                    Color.parseColor("#000000")
                            ).append(baseGold+"+"+(Integer.parseInt(couponData.getVoucher_num())*baseGold/100),
                                    Color.parseColor("#f37917")
                            ).append("币", Color.parseColor("#000000"))
                                    .build().getMessageInfo();


                        } else{
                            // A voucher_num of 0 or less shows just the base sum, for example
                            // "110", with no bonus part.
                            spanned = new ChatMessageSpannableStr.Builder().append("充值" + mRechargeList.getList_money() + "元得",
                                    Color.parseColor("#000000")
                            ).append((mRechargeList.getList_get_num() + mRechargeList.getList_extra_gold()) + "",
                                    Color.parseColor("#f37917")
                            ).append("币", Color.parseColor("#000000"))
                                    .build().getMessageInfo();
                        }


                        // Replaces the default or preselected text set earlier.
                        tv_money_tips.setText(spanned);
                    }
                });
            }
        });
        ((TextView) findViewById(R.id.tv_money)).setText("¥" + mRechargeList.getList_money());
        CharSequence spanned;
        // On a first-pay package the shown coins are doubled: list_get_num 100 and list_extra_gold
        // 10 show 220.
        if (firstPay && isOne) {
            spanned = new ChatMessageSpannableStr.Builder().append("充值" + mRechargeList.getList_money() + "元得",
                    Color.parseColor("#000000")
            ).append((mRechargeList.getList_get_num() + mRechargeList.getList_extra_gold()) * 2 + "",
                    Color.parseColor("#f37917")
            ).append("币", Color.parseColor("#000000"))
                    .build().getMessageInfo();
        } else {
            // Other packages show the plain sum, later possibly replaced by setCouponInfo or a
            // coupon pick.
            spanned = new ChatMessageSpannableStr.Builder().append("充值" + mRechargeList.getList_money() + "元得",
                    Color.parseColor("#000000")
            ).append((mRechargeList.getList_get_num()+mRechargeList.getList_extra_gold()) + "",
                    Color.parseColor("#f37917")
            ).append("币", Color.parseColor("#000000"))
                    .build().getMessageInfo();
        }

        tv_money_tips.setText(spanned);
        // The tips text (set in resetPayBtn) opens the help screen through
        // HomeHelpActivity.startActivity.
        findViewById(R.id.tv_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeHelpActivity.startActivity(mC);
            }
        });
        // Started last so the default coin text above is already set; setCouponInfo may overwrite
        // it once all coupon pages are loaded.
        getRechargeCouponInfo();
    }

    public void fuYouPay(){
        // Both buttons in this method call the same fuYouPay endpoint and differ only in the
        // channel key, WECHAT here and ALIPAY below.
        findViewById(R.id.tv_fuyou_wechat_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRealName()) {
                    return;
                }
                if (!checkIsCanBuy()){
                    AppUtils.showToast(getContext(), "已达最大次数");
                    return;
                }
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                httpBody.add("channel", "WECHAT");
                ApiUtil.getTtlApi().fuYouPay(httpBody.toJson()).enqueue(new MyRetrofitCallback<FuYouPayBean>() {
                    @Override
                    public void onSuccess(FuYouPayBean fuYouPayBeanBaseResponse, String meg) {
                        // The server returns a payment URL that is opened with ACTION_VIEW, so an
                        // external app such as a browser handles the payment; mC must be an
                        // Activity for the cast.
                        Uri uri= Uri.parse(fuYouPayBeanBaseResponse.getPayUrl());
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                        ((Activity)mC).startActivity(intent1); //启动浏览器
                    }

                    @Override
                    public void onFailure(String msg, String code) {
                        AppUtils.showToast(getContext(), msg);
                    }
                });
                // The dialog closes right after enqueue, so the browser is launched from the
                // stored context, not from the dialog.
                dismiss();
            }
        });
        findViewById(R.id.tv_fuyou_ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRealName()) {
                    return;
                }
                if (!checkIsCanBuy()){
                    AppUtils.showToast(getContext(), "已达最大次数");
                    return;
                }
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                httpBody.add("channel", "ALIPAY");
                ApiUtil.getTtlApi().fuYouPay(httpBody.toJson()).enqueue(new MyRetrofitCallback<FuYouPayBean>() {
                    @Override
                    public void onSuccess(FuYouPayBean fuYouPayBeanBaseResponse, String meg) {
                        Uri uri= Uri.parse(fuYouPayBeanBaseResponse.getPayUrl());
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                        ((Activity)mC).startActivity(intent1); //启动浏览器
                    }

                    @Override
                    public void onFailure(String msg, String code) {
                        AppUtils.showToast(getContext(), msg);
                    }
                });
                dismiss();
            }
        });
    }
    /**
     * Attaches two buttons whose endpoint is chosen at click time from GameState tags; the tags
     * are read per click, not when the listener is attached.
     */
    public void yinShengPay() {
        findViewById(R.id.tv_yinsheng_wechat_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRealName()) {
                    return;
                }
                if (!checkIsCanBuy()){
                    AppUtils.showToast(getContext(), "已达最大次数");
                    return;
                }
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                // The WeChat button sends channel WECHAT and later builds a mini program request;
                // the Alipay button below sends ALIPAY and uses the ALI strategy.
                httpBody.add("channel", "WECHAT");

                // Tag 8 goes to yinShengPay, 13 to yinShengDaTuPay, 15 to yinShengYuMoPay, checked
                // in that order, so the first matching tag wins; with none of them set no request
                // is sent but the dialog is still dismissed.
                if(GameState.hasTag8()){
                    ApiUtil.getTtlApi().yinShengPay(httpBody.toJson()).enqueue(new Callback<YinShengPayBean>() {
                        @Override
                        public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
                            if (response.isSuccessful()) {
                                LogUtil.log("RechargeCoinDialog", "response.body()=" + JsonUtil.toJson(response.body()));
                                YinShengPayBean mYinShengPayBean = AppUtils.fromJson(JsonUtil.toJson(response.body()), YinShengPayBean.class);
                                // Success for these endpoints is a code equal to "200"; the three
                                // branches handle the response identically.
                                if (mYinShengPayBean.getCode() != null && mYinShengPayBean.getCode().equals("200")) {
                                    WXShareOrLogin.getInstance((Activity) mC);
                                    IWXAPI api = WXAPIFactory.createWXAPI(mC, WXShareOrLogin.APP_ID);
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = mYinShengPayBean.getMiniProgramOrgId(); // 填小程序原始id
                                    // The path is a fixed page with the PrePayTn value appended as
                                    // the businessData query value, without any encoding.
                                    req.path = "pages/index/index?businessData=" + mYinShengPayBean.getPrePayTn();
                                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                    api.sendReq(req);
                                } else {
                                    // As elsewhere, a null code shows nothing and a non-null code
                                    // may show both message and info.
                                    if (mYinShengPayBean.getCode() != null) {
                                        if (mYinShengPayBean.getMessage() != null) {
                                            AppUtils.showToastLong(getContext(), mYinShengPayBean.getMessage());
                                        }
                                        if (mYinShengPayBean.getInfo() != null) {
                                            AppUtils.showToastLong(getContext(), mYinShengPayBean.getInfo());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<YinShengPayBean> call, Throwable t) {
                            AppUtils.showToast(getContext(), t.getMessage());
                        }
                    });
                } else if(GameState.hasTag13()){
                    // Same body as the tag 8 branch, only the endpoint differs.
                    ApiUtil.getTtlApi().yinShengDaTuPay(httpBody.toJson()).enqueue(new Callback<YinShengPayBean>() {
                        @Override
                        public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
                            if (response.isSuccessful()) {
                                LogUtil.log("RechargeCoinDialog", "response.body()=" + JsonUtil.toJson(response.body()));
                                YinShengPayBean mYinShengPayBean = AppUtils.fromJson(JsonUtil.toJson(response.body()), YinShengPayBean.class);
                                if (mYinShengPayBean.getCode() != null && mYinShengPayBean.getCode().equals("200")) {
                                    WXShareOrLogin.getInstance((Activity) mC);
                                    IWXAPI api = WXAPIFactory.createWXAPI(mC, WXShareOrLogin.APP_ID);
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = mYinShengPayBean.getMiniProgramOrgId(); // 填小程序原始id
                                    req.path = "pages/index/index?businessData=" + mYinShengPayBean.getPrePayTn();
                                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                    api.sendReq(req);
                                } else {
                                    if (mYinShengPayBean.getCode() != null) {
                                        if (mYinShengPayBean.getMessage() != null) {
                                            AppUtils.showToastLong(getContext(), mYinShengPayBean.getMessage());
                                        }
                                        if (mYinShengPayBean.getInfo() != null) {
                                            AppUtils.showToastLong(getContext(), mYinShengPayBean.getInfo());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<YinShengPayBean> call, Throwable t) {
                            AppUtils.showToast(getContext(), t.getMessage());
                        }
                    });
                } else if(GameState.hasTag15()){
                    // Same body and handling again; only the endpoint differs.
                    ApiUtil.getTtlApi().yinShengYuMoPay(httpBody.toJson()).enqueue(new Callback<YinShengPayBean>() {
                        @Override
                        public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
                            if (response.isSuccessful()) {
                                LogUtil.log("RechargeCoinDialog", "response.body()=" + JsonUtil.toJson(response.body()));
                                YinShengPayBean mYinShengPayBean = AppUtils.fromJson(JsonUtil.toJson(response.body()), YinShengPayBean.class);
                                if (mYinShengPayBean.getCode() != null && mYinShengPayBean.getCode().equals("200")) {
                                    WXShareOrLogin.getInstance((Activity) mC);
                                    IWXAPI api = WXAPIFactory.createWXAPI(mC, WXShareOrLogin.APP_ID);
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = mYinShengPayBean.getMiniProgramOrgId(); // 填小程序原始id
                                    req.path = "pages/index/index?businessData=" + mYinShengPayBean.getPrePayTn();
                                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                    api.sendReq(req);
                                } else {
                                    if (mYinShengPayBean.getCode() != null) {
                                        if (mYinShengPayBean.getMessage() != null) {
                                            AppUtils.showToastLong(getContext(), mYinShengPayBean.getMessage());
                                        }
                                        if (mYinShengPayBean.getInfo() != null) {
                                            AppUtils.showToastLong(getContext(), mYinShengPayBean.getInfo());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<YinShengPayBean> call, Throwable t) {
                            AppUtils.showToast(getContext(), t.getMessage());
                        }
                    });
                }

                // Runs whether or not any branch above sent a request.
                dismiss();
            }
        });
        findViewById(R.id.tv_yinsheng_ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRealName()) {
                    return;
                }
                if (!checkIsCanBuy()){
                    AppUtils.showToast(getContext(), "已达最大次数");
                    return;
                }
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                httpBody.add("channel", "ALIPAY");

                // Tags 7, 14 and 16 pick the same three endpoints in the same order as the WeChat
                // button above, using its body with channel ALIPAY.
                if(GameState.hasTag7()){
                    ApiUtil.getTtlApi().yinShengPay(httpBody.toJson()).enqueue(new Callback<YinShengPayBean>() {
                        @Override
                        public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
                            if (response.isSuccessful()) {
                                try {
                                    YinShengPayBean mYinShengPayBean = AppUtils.fromJson(JsonUtil.toJson(response.body()), YinShengPayBean.class);
                                    if (mYinShengPayBean.getCode() != null && mYinShengPayBean.getCode().equals("200")) {
                                        // The Alipay path passes getResult to the ALI strategy,
                                        // while the WeChat path above uses getPrePayTn.
                                        LogUtil.log("RechargeCoinDialog", "result=" + mYinShengPayBean.getResult());
                                        PayStrategyFactory payStrategyFactory = new PayStrategyFactory(PayType.ALI);
                                        payStrategyFactory.startPay(mC, mYinShengPayBean.getResult());
                                    } else {
                                        if (mYinShengPayBean.getCode() != null) {
                                            if (mYinShengPayBean.getMessage() != null) {
                                                AppUtils.showToastLong(getContext(), mYinShengPayBean.getMessage());
                                            }
                                            if (mYinShengPayBean.getInfo() != null) {
                                                AppUtils.showToastLong(getContext(), mYinShengPayBean.getInfo());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<YinShengPayBean> call, Throwable t) {
                            AppUtils.showToast(getContext(), t.getMessage());
                        }
                    });
                } else if(GameState.hasTag14()){
                    // Same handling as the tag 7 branch, against yinShengDaTuPay.
                    ApiUtil.getTtlApi().yinShengDaTuPay(httpBody.toJson()).enqueue(new Callback<YinShengPayBean>() {
                        @Override
                        public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
                            if (response.isSuccessful()) {
                                try {
                                    YinShengPayBean mYinShengPayBean = AppUtils.fromJson(JsonUtil.toJson(response.body()), YinShengPayBean.class);
                                    if (mYinShengPayBean.getCode() != null && mYinShengPayBean.getCode().equals("200")) {
                                        LogUtil.log("RechargeCoinDialog", "result=" + mYinShengPayBean.getResult());
                                        PayStrategyFactory payStrategyFactory = new PayStrategyFactory(PayType.ALI);
                                        payStrategyFactory.startPay(mC, mYinShengPayBean.getResult());
                                    } else {
                                        if (mYinShengPayBean.getCode() != null) {
                                            if (mYinShengPayBean.getMessage() != null) {
                                                AppUtils.showToastLong(getContext(), mYinShengPayBean.getMessage());
                                            }
                                            if (mYinShengPayBean.getInfo() != null) {
                                                AppUtils.showToastLong(getContext(), mYinShengPayBean.getInfo());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<YinShengPayBean> call, Throwable t) {
                            AppUtils.showToast(getContext(), t.getMessage());
                        }
                    });
                } else if(GameState.hasTag16()){
                    // Same handling again, against yinShengYuMoPay.
                    ApiUtil.getTtlApi().yinShengYuMoPay(httpBody.toJson()).enqueue(new Callback<YinShengPayBean>() {
                        @Override
                        public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
                            if (response.isSuccessful()) {
                                try {
                                    YinShengPayBean mYinShengPayBean = AppUtils.fromJson(JsonUtil.toJson(response.body()), YinShengPayBean.class);
                                    if (mYinShengPayBean.getCode() != null && mYinShengPayBean.getCode().equals("200")) {
                                        LogUtil.log("RechargeCoinDialog", "result=" + mYinShengPayBean.getResult());
                                        PayStrategyFactory payStrategyFactory = new PayStrategyFactory(PayType.ALI);
                                        payStrategyFactory.startPay(mC, mYinShengPayBean.getResult());
                                    } else {
                                        if (mYinShengPayBean.getCode() != null) {
                                            if (mYinShengPayBean.getMessage() != null) {
                                                AppUtils.showToastLong(getContext(), mYinShengPayBean.getMessage());
                                            }
                                            if (mYinShengPayBean.getInfo() != null) {
                                                AppUtils.showToastLong(getContext(), mYinShengPayBean.getInfo());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<YinShengPayBean> call, Throwable t) {
                            AppUtils.showToast(getContext(), t.getMessage());
                        }
                    });
                }


                // The dialog closes even if no tag matched and nothing was sent.
                dismiss();
            }
        });
    }
    /**
     * Attaches the button that pays through JPay with a prepay order from the server; tag 17
     * selects the newYuMoWechatPay endpoint, any other case newWechatPay.
     */
    public void wechatPay() {
        findViewById(R.id.tv_new_wechat_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler checks only real-name status before sending the request; no
                // purchase-limit check runs here.
                if (isNeedRealName()) {
                    return;
                }
                HttpBody httpBody = HttpBody.getBody();
                httpBody.add("user_id", UserManager.getInstance().getUserId());
                httpBody.add("list_id", mRechargeList.getList_id());
                httpBody.add("type", "1");
                httpBody.add("is_first", firstPay && isOne ? "1" : "0");
                httpBody.add("voucher_id", currentCouponId);
                httpBody.add("channel", "WECHAT");
                if(GameState.hasTag17()){
                    ApiUtil.getTtlApi().newYuMoWechatPay(httpBody.toJson()).enqueue(new MyRetrofitCallback<WechatBean>() {
                        @Override
                        public void onSuccess(WechatBean newWechatPayBeanBaseResponse, String meg) {
                            try {
                                // A WechatPayBean is assembled from the server's order fields,
                                // with the package field set to the fixed "Sign=WXPay" string, and
                                // handed to JPay.
                                WechatPayBean payBean = new WechatPayBean();
                                payBean.setAppid(newWechatPayBeanBaseResponse.getAppid());
                                payBean.setPacket("Sign=WXPay");
                                payBean.setNoncestr(newWechatPayBeanBaseResponse.getNoncestr());
                                payBean.setPartnerid(newWechatPayBeanBaseResponse.getPartnerid());
                                payBean.setPrepayId(newWechatPayBeanBaseResponse.getPrepayid());
                                payBean.setTimestamp(newWechatPayBeanBaseResponse.getTimestamp());
                                payBean.setSign(newWechatPayBeanBaseResponse.getSign());
                                // The listener maps the outcome onto PayResultEvent codes posted
                                // on the default EventBus: 0 on success, 1 on error, 2 on cancel;
                                // onUUPay does nothing.
                                JPay.getIntance(mC).toWxPay(payBean, new JPay.JPayListener() {
                                    @Override
                                    public void onPaySuccess() {
                                        AppUtils.showToast(mC, "支付成功");
                                        EventBus.getDefault().post(new PayResultEvent(0));
                                    }

                                    @Override
                                    public void onPayError(int error_code, String message) {
                                        AppUtils.showToast(mC, "支付失败：" + message);
                                        EventBus.getDefault().post(new PayResultEvent(1));
                                    }

                                    @Override
                                    public void onPayCancel() {
                                        AppUtils.showToast(mC, "支付取消");
                                        EventBus.getDefault().post(new PayResultEvent(2));
                                    }

                                    @Override
                                    public void onUUPay(String type, String code, String errmsg) {
                                    }
                                });
                            } catch (Exception e) {
                                Log.e("PAY_GET", "异常：" + e.getMessage());
                                Toast.makeText(mC, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }



                            // Called again here after the immediate dismiss at the end of the
                            // click.
                            dismiss();
                        }

                        @Override
                        public void onFailure(String msg, String code) {
                            AppUtils.showToast(getContext(), msg);
                        }
                    });
                } else{
                    // The else branch builds the same bean and listener as the tag 17 branch; only
                    // the endpoint differs.
                    ApiUtil.getTtlApi().newWechatPay(httpBody.toJson()).enqueue(new MyRetrofitCallback<WechatBean>() {
                        @Override
                        public void onSuccess(WechatBean newWechatPayBeanBaseResponse, String meg) {
                            try {
                                WechatPayBean payBean = new WechatPayBean();
                                payBean.setAppid(newWechatPayBeanBaseResponse.getAppid());
                                payBean.setPacket("Sign=WXPay");
                                payBean.setNoncestr(newWechatPayBeanBaseResponse.getNoncestr());
                                payBean.setPartnerid(newWechatPayBeanBaseResponse.getPartnerid());
                                payBean.setPrepayId(newWechatPayBeanBaseResponse.getPrepayid());
                                payBean.setTimestamp(newWechatPayBeanBaseResponse.getTimestamp());
                                payBean.setSign(newWechatPayBeanBaseResponse.getSign());
                                JPay.getIntance(mC).toWxPay(payBean, new JPay.JPayListener() {
                                    @Override
                                    public void onPaySuccess() {
                                        AppUtils.showToast(mC, "支付成功");
                                        EventBus.getDefault().post(new PayResultEvent(0));
                                    }

                                    @Override
                                    public void onPayError(int error_code, String message) {
                                        AppUtils.showToast(mC, "支付失败：" + message);
                                        EventBus.getDefault().post(new PayResultEvent(1));
                                    }

                                    @Override
                                    public void onPayCancel() {
                                        AppUtils.showToast(mC, "支付取消");
                                        EventBus.getDefault().post(new PayResultEvent(2));
                                    }

                                    @Override
                                    public void onUUPay(String type, String code, String errmsg) {
                                    }
                                });
                            } catch (Exception e) {
                                Log.e("PAY_GET", "异常：" + e.getMessage());
                                Toast.makeText(mC, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }



                            dismiss();
                        }

                        @Override
                        public void onFailure(String msg, String code) {
                            AppUtils.showToast(getContext(), msg);
                        }
                    });
                }
                // Runs right after enqueue, before onSuccess.
                dismiss();
            }
        });
    }

    /**
     * Fetches the user's coupons page by page, appending each page to mVoucherList, and calls
     * setCouponInfo once a page comes back empty.
     */
    public void getRechargeCouponInfo() {
        // First-pay packages never load coupons, so setCouponInfo never runs and currentCouponId
        // stays "0".
        if(firstPay && isOne){
            return;
        }
        HttpBody httpBody = HttpBody.getBody();
        httpBody.add("user_id", UserManager.getInstance().getUserId());
        httpBody.add("type", "1");
        httpBody.add("use_status", "2");
        // Sends the current couponPage, starting at 0 for a new dialog.
        httpBody.add("page", couponPage + "");
        ApiUtil.getTtlApi().getUserCoupon(httpBody.toJson()).enqueue(new MyRetrofitCallback<CouponBean>() {
            @Override
            public void onSuccess(CouponBean stringBaseResponse, String msg) {
                // A null response, a null list or an empty list all end the paging; only a page
                // with at least one coupon triggers the next request.
                if (stringBaseResponse != null && stringBaseResponse.getVoucherList() != null && stringBaseResponse.getVoucherList().size() > 0) {
                    mVoucherList.addAll(stringBaseResponse.getVoucherList());
                    couponPage++;
                    // Recursive call from inside the callback: pages 0, 1 and 2 returning coupons
                    // and page 3 returning none means four requests, then setCouponInfo with all
                    // coupons gathered.
                    getRechargeCouponInfo();
                } else {
                    setCouponInfo();
                }

            }

            @Override
            public void onFailure(String msg, String code) {
                // A failure stops the paging with a toast; setCouponInfo is not called, so no
                // coupon is preselected even if earlier pages loaded.
                AppUtils.showToast(getContext(), msg);
            }
        });
    }

    /**
     * 设置优惠券
     */
    public void setCouponInfo() {
        CouponBean.CouponData data;
        String coupon_name = "";
        CharSequence spanned = null;
        // Scans the gathered coupons in order and preselects the first one that
        // getVoucherLimitTips accepts for this price; with no coupons or none accepted nothing
        // changes.
        for (int i = 0; i < mVoucherList.size(); i++) {
            data = mVoucherList.get(i);
            // Float.valueOf on list_money throws NumberFormatException if the price is not
            // numeric, which would stop the scan.
            if(getVoucherLimitTips(Float.valueOf(mRechargeList.getList_money()), data)){
                // The accepted coupon's id is stored even when its voucher_num is 0 or less and no
                // bonus is shown.
                currentCouponId = data.getVoucher_id();

                if(Integer.parseInt(data.getVoucher_num())>0){
                    // Example: 100 coins plus 10 extra with voucher_num 30 gives totalGold 110 and
                    // the text "110+33".
                    int totalGold = mRechargeList.getList_get_num()+mRechargeList.getList_extra_gold();
                    spanned = new ChatMessageSpannableStr.Builder().append("充值" + mRechargeList.getList_money() + "元得",
                            Color.parseColor("#000000")
                    ).append(totalGold+"+"+(Integer.parseInt(data.getVoucher_num())*totalGold/100),
                            Color.parseColor("#f37917")
                    ).append("币", Color.parseColor("#000000"))
                            .build().getMessageInfo();

                    // Only set in this branch, so a coupon with voucher_num 0 or less leaves the
                    // coupon label unchanged.
                    coupon_name = data.getVoucher_name();
                } else{
                    spanned = new ChatMessageSpannableStr.Builder().append("充值" + mRechargeList.getList_money() + "元得",
                            Color.parseColor("#000000")
                    ).append((mRechargeList.getList_get_num()+mRechargeList.getList_extra_gold()) + "",
                            Color.parseColor("#f37917")
                    ).append("币", Color.parseColor("#000000"))
                            .build().getMessageInfo();
                }
                // Views are looked up again here because this runs from the coupon callback,
                // outside initView's locals.
                TextView tv_money_tips = findViewById(R.id.tv_money_tips);
                if (tv_money_tips != null) {
                    tv_money_tips.setText(spanned);
                }
                TextView tv_coupon_name = findViewById(R.id.tv_coupon_name);
                // An empty name skips the update and keeps the label's layout text.
                if (!coupon_name.equals("")) {
                    tv_coupon_name.setText(coupon_name);
                }
                // Stops after the first accepted coupon, so list order decides which coupon is
                // preselected.
                break;

            }
        }
    }

    /**
     * Accepts a coupon by its voucher_num against the price: below 50 for any price, 50 to under
     * 100 needs at least 98, 100 to under 200 needs at least 298, 200 and above needs at least
     * 998. Example: voucher_num 60 with money 68 returns false, with money 98 returns true.
     */
    public boolean getVoucherLimitTips(float money, CouponBean.CouponData couponData){
        // Float.valueOf throws NumberFormatException on a non-numeric voucher_num, and the
        // exception propagates to the caller.
        if(Float.valueOf(couponData.getVoucher_num()) < 50){
            return true;
        } else if(Float.valueOf(couponData.getVoucher_num()) >= 50 && Float.valueOf(couponData.getVoucher_num()) < 100) {
            if(money < 98){
                return false;
            } else {
                return true;
            }
        } else if(Float.valueOf(couponData.getVoucher_num()) >= 100 && Float.valueOf(couponData.getVoucher_num()) < 200) {
            if(money < 298){
                return false;
            } else {
                return true;
            }
        } else if(Float.valueOf(couponData.getVoucher_num()) >= 200 ) {
            // Example: voucher_num 250 with money 648 returns false; with money 998 it returns
            // true.
            if(money < 998){
                return false;
            } else {
               return true;
            }
        }

        // Reached only when no range matched, which happens for a voucher_num of "NaN" since every
        // comparison with NaN is false, so such a coupon is accepted.
        return true;
    }

    /**
     * Decides whether the package can still be bought: an empty is_limit or a limit of 0 means no
     * limit, otherwise hasBuy must be below the limit.
     */
    public boolean checkIsCanBuy(){
        // Example: is_limit "" returns true without reading hasBuy.
        if(mRechargeList.getIs_limit().isEmpty()) {
            return true;
        }
        // Example: is_limit "3" with hasBuy "2" returns true, with hasBuy "3" returns false;
        // is_limit "0" returns true for any hasBuy. Non-numeric strings make Integer.valueOf throw
        // NumberFormatException.
        return  Integer.valueOf(mRechargeList.getHasBuy()) < Integer.valueOf(mRechargeList.getIs_limit())
                || Integer.valueOf(mRechargeList.getIs_limit()) == 0;
    }

    /**
     * 实名 未实名
     */
    public boolean isNeedRealName() {
        // Both GameState flags are read at click time; when real-name is required the toast and
        // RealNameDialog are shown and true tells the caller to abort.
        if (!GameState.loading && GameState.isSilent) {
            AppUtils.showToast(mC, "请先实名认证");
            new RealNameDialog(mC, "实名认证", "确定").show();
            return true;
        }
        // False lets the caller continue to the purchase-limit check and the request.
        return false;
    }
    /**
     * 检查是否大额支付
     */
    public boolean isBigPay(){
        // Example: list_money "298" with GameState.isLocked true and any list name other than the
        // one compared here gives true; list_money "198" gives false. Double.parseDouble throws on
        // a non-numeric price.
        if(Double.parseDouble(mRechargeList.getList_money()) >= 298 && GameState.isLocked && !mRechargeList.getList_name().equals("任玩包机")) {
            return true;
        } else{
            return false;
        }
    }

    /**
     * Shows each pay button only when its GameState tag is set; most WeChat-style buttons are also
     * hidden when isBigPay is true, while the Alipay, UnionPay-style and FuYou Alipay buttons
     * ignore isBigPay.
     */
    public void resetPayBtn() {
        // isBigPay is evaluated again for each button that uses it, each time parsing list_money.
        findViewById(R.id.tv_wechat_pay).setVisibility(GameState.hasTag1() && !isBigPay() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_ali_pay).setVisibility(GameState.hasTag2() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_ysf_pay).setVisibility(GameState.hasTag3() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_yb_wechat_pay).setVisibility(GameState.hasTag4() && !isBigPay() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_yb_ali_pay).setVisibility(GameState.hasTag5() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_hftx_wechat_pay).setVisibility(GameState.hasTag6() && !isBigPay() ? View.VISIBLE : View.GONE);
        // This button is driven by hasTag9999, not by a tag next to its neighbours.
        findViewById(R.id.tv_wechat_app_pay).setVisibility(GameState.hasTag9999() && !isBigPay() ? View.VISIBLE : View.GONE);
        // Visible when any of tags 8, 13 or 15 holds, the same tags yinShengPay checks at click
        // time, so a visible button always has an endpoint to call.
        findViewById(R.id.tv_yinsheng_wechat_pay).setVisibility((GameState.hasTag8() || GameState.hasTag13() || GameState.hasTag15()) && !isBigPay() ? View.VISIBLE : View.GONE);
        // Tags 7, 14 and 16 match the branches of the Alipay listener in yinShengPay.
        findViewById(R.id.tv_yinsheng_ali_pay).setVisibility((GameState.hasTag7() || GameState.hasTag14() || GameState.hasTag16())? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_fuyou_wechat_pay).setVisibility(GameState.hasTag10() && !isBigPay() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_fuyou_ali_pay).setVisibility(GameState.hasTag11() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_wechatmini_pay).setVisibility(GameState.hasTag101() && !isBigPay() ? View.VISIBLE : View.GONE);
        // Tag 12 or 17 shows the button, and the click picks the newYuMoWechatPay endpoint only
        // for tag 17.
        findViewById(R.id.tv_new_wechat_pay).setVisibility((GameState.hasTag12() || GameState.hasTag17()) && !isBigPay() ? View.VISIBLE : View.GONE);

        // A non-empty channel comment replaces the button label with HTML that puts the comment in
        // red under the fixed label; an empty comment keeps the layout's label.
        if (!GameState.getChannel2Comment().equals("")) {
            TextView tv = findViewById(R.id.tv_ali_pay);
            // The comment text is inserted into the HTML without escaping, so any markup it
            // contains is rendered by Html.fromHtml.
            tv.setText(Html.fromHtml(String.format("支付宝支付<br><font color='#ff0000'>%s</font><br/>", new Object[]{GameState.getChannel2Comment()})));
        }
        // Same rewrite for the button on the ybPay endpoint, using channel 5's comment.
        if (!GameState.getChannel5Comment().equals("")) {
            TextView tv = findViewById(R.id.tv_yb_ali_pay);
            tv.setText(Html.fromHtml(String.format("支付宝支付<br><font color='#ff0000'>%s</font><br/>", new Object[]{GameState.getChannel5Comment()})));
        }
        // Same rewrite for the yinsheng Alipay button, using channel 9's comment.
        if (!GameState.getChannel9Comment().equals("")) {
            TextView tv = findViewById(R.id.tv_yinsheng_ali_pay);
            tv.setText(Html.fromHtml(String.format("支付宝支付<br><font color='#ff0000'>%s</font><br/>", new Object[]{GameState.getChannel9Comment()})));
        }
        // Same rewrite for the FuYou Alipay button, using channel 11's comment.
        if (!GameState.getChannel11Comment().equals("")) {
            TextView tv = findViewById(R.id.tv_fuyou_ali_pay);
            tv.setText(Html.fromHtml(String.format("支付宝支付<br><font color='#ff0000'>%s</font><br/>", new Object[]{GameState.getChannel11Comment()})));
        }
        TextView tv = findViewById(R.id.tv_tips);
        // The agreement title is underlined through the u tag; the whole tips view is the click
        // target set in initView.
        tv.setText(Html.fromHtml("充值即代表您已阅读并同意<u>《用户充值协议》</u>"));
    }
}
