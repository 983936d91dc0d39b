/*
 * Home screen activity: it binds the header views, loads the home index from the server and
 * rebuilds the game group list, banner, top shortcuts and marquee from it, then chains follow-up
 * requests for unfinished games, version status, tasks, mail and popups. Index data is copied into
 * the saved UserInfo, into AppUtil and into static GameState fields that other screens read.
 * initView and initListener bind views, initData starts the first load, and pull-to-refresh, the
 * refresh button and EmailRefreshEvent each reload it. Payment events posted on the event bus
 * become payment strategy calls or WeChat mini program launches, and install data can claim an
 * invite reward guarded by a stored flag.
 */
package com.gz.goldcoin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bean.GameItem;
import com.example.bean.CardVoucherBean;
import com.example.bean.CheckUserBean;
import com.example.bean.HomeEmailData;
import com.example.bean.HomeTaskBean;
import com.example.bean.IndexBean;
import com.example.bean.UserInfo;
import com.example.bean.VersionBean;
import com.example.http.bean.EveryDayGifBean;
import com.example.http.bean.KqPayBean;
import com.example.http.bean.MemberCenterBean;
import com.example.http.bean.WechatMiniPayBean;
import com.example.http.bean.YbPayBean;
import com.example.http.bean.YinShengPayBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.pay.PayType;
import com.gz.goldcoin.pay.stragety.PayStrategyFactory;
import com.gz.goldcoin.ui.activity.AboutUsActivity;
import com.gz.goldcoin.ui.activity.FriendRecommendCodeActivity;
import com.gz.goldcoin.ui.activity.HelpQuestionDetailsActivity;
import com.gz.goldcoin.ui.activity.HomeEmailActivity;
import com.gz.goldcoin.ui.activity.HomeTaskActivity;
import com.gz.goldcoin.ui.activity.IntegralExchangeActivity;
import com.gz.goldcoin.ui.activity.IntegralRankActivity;
import com.gz.goldcoin.ui.activity.InvationViewActivity;
import com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity;
import com.gz.goldcoin.ui.activity.PersonalActivity;
import com.gz.goldcoin.ui.activity.PopupTaskSequence;
import com.gz.goldcoin.ui.activity.RechargeActivity;
import com.gz.goldcoin.ui.activity.SplashActivity;
import com.gz.goldcoin.ui.activity.TBGSGameMachineActivity;
import com.gz.goldcoin.ui.adapter.banner.BannerAdapter;
import com.gz.goldcoin.ui.adapter.index.IndexAdapter;
import com.gz.goldcoin.ui.adapter.index.IndexTopAdapter;
import com.gz.goldcoin.ui.dialog.CommonToastWithTitleDialog;
import com.gz.goldcoin.ui.dialog.NewPlayerDialog;
import com.gz.goldcoin.ui.dialog.SinginDialog;
import com.gz.goldcoin.ui.dialog.TipsDialog;
import com.gz.goldcoin.ui.dialog.UpdateApkDialog;
import com.gz.goldcoin.wechat.login.WXShareOrLogin;
import com.gz.goldcoin.widgit.MarqueeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.umlink.UMLinkListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;
import app.common.base.core.dialog.EveryDayGiftDialog;
import app.common.base.core.dialog.GiftDialog;
import app.common.base.core.dialog.LuckyTreeDialog;
import app.common.base.core.dialog.PhoneLoginDialog;
import app.common.base.core.dialog.RealNameDialog;
import app.common.base.core.dialog.TagPopupDialog;
import app.common.base.core.event.AliPayEvent;
import app.common.base.core.event.EmailRefreshEvent;
import app.common.base.core.event.KqPayEvent;
import app.common.base.core.event.PayFailedEvent;
import app.common.base.core.event.UnionPayEvent;
import app.common.base.core.event.WechatMiniPayEvent;
import app.common.base.core.event.WechatPayEvent;
import app.common.base.core.event.YbPayEvent;
import app.common.base.core.event.YinShengPayEvent;
import app.ui.base.BaseActivity;
import app.common.base.core.util.DeviceInfo;
import app.activity.GameState;
import app.common.base.core.util.JsonUtils;
import lib.shared.app.core.util.LogUtil;

import common.util.AppUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Overrides the BaseActivity hooks initView, initListener, initLayoutId, initData, enterRoom and
 * the refresh callbacks; the public view fields are bound in initView, except the header ones,
 * which initIndexData creates.
 */
public class TTLMainActivity extends BaseActivity {

    /**
     * Recreated on every successful index load with that response's group list, so item positions
     * refer to the most recent response.
     */
    public IndexAdapter mIndexAdapter;
    public IndexTopAdapter mIndexTopAdapter;
    public RecyclerView recyclerView;
    public SmartRefreshLayout mRefreshLayout;

    /**
     * Inflated anew inside initIndexData and null until the first index response arrives, so
     * getSignInData, getTaskModel and initTop may only run after that inflation.
     */
    public View mHeaderView;
    public BGABanner mBanner;
    /**
     * giftTv and emailTv are bound in initTop; the other text views here are bound in initView.
     */
    public TextView diamondTv,emailTv, coinTv, nameTv, luckyTreeRed, versionRedPoint,giftTv;
    public NetWorkImageView avatarIv, headFrameIv;
    public LinearLayout payLl, helpLl, emLl,pGameLl,shopLl;
    public RelativeLayout personRl;
    public ImageView refreshTv;
    public ImageView luckyTreeTv;
    public FrameLayout luckyTreeLy;
    public View eamilPointView;

    /**
     * Requests the card voucher list (type 3, use status 2, page 0) while AppUtil's
     * discount-dialog flag is false, and caches a successful result in AppUtil.
     */
    private void CardVoucherList() {

        if (AppUtil.getIsOpenDiscountDlg()) {
            return;
        }
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        body.add("type", "3");
        body.add("use_status", "2");
        body.add("page", "0");
        ApiUtil.getTtlApi().getCardVoucherList(body.toJson()).enqueue(new MyRetrofitCallback<CardVoucherBean>() {
            @Override
            public void onSuccess(CardVoucherBean bean, String msg) {
                AppUtil.setCardVoucherBean(bean);
            }

            @Override
            public void onFailure(String msg, String detailMsg) {

            }
        });
        // The flag is raised as soon as the request is queued, not on success, so a failed request
        // is not repeated while the flag stays true.
        AppUtil.setIsOpenDiscountDlg(true);
    }

    /**
     * Asks the server whether the user left a game unfinished; called after each successful index
     * load.
     */
    private void checkUserIsInGame() {
        // Cleared first so a channel id from an earlier session is not carried into a new room
        // entry unless the server reports an unfinished game.
        GameState.channelId = "";
        HttpBody body = HttpBody.getBody();
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().checkUserIsInGame(body.toJson()).enqueue(new MyRetrofitCallback<CheckUserBean>() {

            @Override
            public void onSuccess(CheckUserBean model, String msg) {
                // An isBool of -1 means there is nothing to resume; any other value offers to
                // re-enter the reported machine.
                if (model.getIsBool() != -1) {
                    final TipsDialog dialog = new TipsDialog(TTLMainActivity.this, "提示", "您有未完成的游戏，请立即前往。", "确定", true);
                    dialog.show();
                    dialog.setOnClickSubmitListener(new SubmitListener() {
                        @Override
                        public void onSubmit() {
                            // The cost log id is set before enterRoom is called, so it is already
                            // in GameState when the room request starts.
                            GameState.channelId = model.getUser_cost_log_id();
                            enterRoom(model.getMachine_id());
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg, String detailMsg) {

            }
        });
    }

    private void checkUserVip() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserInfo().getUser_id());
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().checkUserVip(body.toJson()).enqueue(new MyRetrofitCallback<CheckUserBean>() {
            @Override
            public void onSuccess(CheckUserBean bean, String msg) {

            }

            @Override
            public void onFailure(String msg, String detailMsg) {

            }
        });
    }

    /**
     * Loads the home index; on success the screen is rebuilt and only then do the unfinished-game
     * and version checks run, in that order. Both success and failure end the pull-to-refresh
     * animation.
     */
    private void getIndexData() {

        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi()
                .getIndexData(body.toJson())
                .enqueue(new MyRetrofitCallback<IndexBean>() {
                    @Override
                    public void onSuccess(IndexBean bean, String msg) {
                        initIndexData(bean);
                        if (mRefreshLayout != null) mRefreshLayout.finishRefresh();
                        checkUserIsInGame();
                        getUpdateLogin();

                    }

                    @Override
                    public void onFailure(String msg, String detailMsg) {
                        if (mRefreshLayout != null) mRefreshLayout.finishRefresh();
                    }
                });
        // Pending invite codes are sent right after the index request is queued, without waiting
        // for it, and cleared at once, so each stored code is submitted a single time whatever the
        // server answers.
        if (!AppUtil.getInviteCode().equals("")) {
            receiveFriendRecommendReward(AppUtil.getInviteCode());
            AppUtil.setInviteCode("");
        }
        if (!AppUtil.getOpeninstallInviteCode().equals("")) {
            receiveFriendRecommendReward(AppUtil.getOpeninstallInviteCode());
            AppUtil.setOpeninstallInviteCode("");
        }
    }

    /**
     * Reads the sign-in state from the index stored in AppUtil, which initIndexData saves just
     * before calling this; an is_signin other than 1 shows the free-gold red point, which
     * getTaskModel may later show but never hides.
     */
    private void getSignInData() {

        TextView free_gold = (TextView) mHeaderView.findViewById(R.id.freegoldredPoint);
        if(free_gold!=null) {
            if(AppUtil.getIndexBean().getIs_signin()!=1){
                free_gold.setVisibility(View.VISIBLE);
            }else {
                free_gold.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the same free-gold red point when any task has zt equal to "1"; since it only turns
     * the point on, the point ends visible if the user has not signed in or any task qualifies.
     */
    private void getTaskModel() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }

        ApiUtil.getTtlApi()
                .getTaskList(HttpBody.getBody()
                        .add("user_id", UserManager.getInstance().getUserId())
                        .toJson())
                .enqueue(new MyRetrofitCallback<HomeTaskBean>() {
                    @Override
                    public void onSuccess(HomeTaskBean bean, String msg) {
                        if (bean != null) {


                            TextView free_gold = (TextView) mHeaderView.findViewById(R.id.freegoldredPoint);
                            // The loop stops at the first qualifying task; an empty task list
                            // leaves the point as getSignInData set it.
                            for(int i = 0;i<bean.getTaskList().size();i++){
                                if(free_gold!=null&&"1".equals(bean.getTaskList().get(i).getZt())) {
                                    free_gold.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(String msg, String detailMsg) {

                    }
                });
    }

    /**
     * Reports the user id, device id, platform and channel to the server and receives version and
     * account status in return.
     */
    private void getUpdateLogin() {
        String imsi = DeviceInfo.getInstance(this).getDeviceId();
        String version = AppUtil.getChannel(this);
        ApiUtil.getTtlApi()
                .loginUpdateVersion(UserManager.getInstance().getUserId(), imsi, "android", version)
                .enqueue(new MyRetrofitCallback<VersionBean>() {
                    @Override
                    public void onSuccess(VersionBean bean, String msg) {
                        LogUtil.d("getUpdateLogin", "body=" + JsonUtils.toJson(bean));
                        // A sealed account gets a dialog whose button closes this activity;
                        // returning here skips storing the version model and the update check.
                        if (bean.getIsSealedNumber() == 1) {
                            final TipsDialog dialog = new TipsDialog(TTLMainActivity.this, "提示", msg, "退出", true);
                            dialog.show();
                            dialog.setOnClickSubmitListener(new SubmitListener() {
                                @Override
                                public void onSubmit() {
                                    finish();
                                }
                            });
                            return;
                        }
                        // Stored in both AppUtil and GameState before refreshVersionPoint, which
                        // reads the version model back from AppUtil.
                        AppUtil.setVersionModel(bean);
                        GameState.versionInfo = bean;
                        refreshVersionPoint();


                        // The version URL is put into GameState.sessionId before the update dialog
                        // is created and shown.
                        if (bean.getIsUpdate() == 1) { // 版本更新
                            GameState.sessionId = bean.getVersion_url();
                            UpdateApkDialog dialog = new UpdateApkDialog(TTLMainActivity.this);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFailure(String msg, String detailMsg) {

                    }
                });
    }

    /**
     * Fetches member center data and caches it in AppUtil and GameState; a null body leaves the
     * previous cache untouched.
     */
    private void getVipData() {

        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi()
                .getMemberCenter(body.toJson())
                .enqueue(new MyRetrofitCallback<MemberCenterBean>() {
                    @Override
                    public void onSuccess(MemberCenterBean mArray, String msg) {
                        if (mArray != null) {
                            AppUtil.setMemberCenterBean(mArray);
                            GameState.memberCenter = mArray;
                        }
                    }

                    @Override
                    public void onFailure(String msg, String detailMsg) {

                    }
                });
    }

    /**
     * The banner images come from the index already saved in AppUtil, not from the parameter,
     * which is why initIndexData saves the bean before calling this.
     */
    private void initBanner(IndexBean bean) {
        List<String> imgList = new ArrayList<>();
        if (AppUtil.getIndexBean() != null && AppUtil.getIndexBean().getBannerIconList() != null) {
            for (int i = 0; i < AppUtil.getIndexBean().getBannerIconList().size(); i++) {
                imgList.add(AppUtil.getIndexBean().getBannerIconList().get(i).getIcon_img());
            }
        }
        BannerAdapter bannerAdapter = new BannerAdapter();
        mBanner.setAdapter(bannerAdapter);
        mBanner.setPageChangeDuration(2000);
        // Auto-play is enabled only for two or more images; with one image or none the banner
        // stays still.
        if (imgList.size() > 1) {
            mBanner.setAutoPlayAble(true);
        } else {
            mBanner.setAutoPlayAble(false);
        }
        mBanner.setDelegate(new BGABanner.Delegate() {
            // banner点击事件监听器
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                if (AppUtil.getIndexBean() == null) {
                    return;
                }
                if (AppUtil.getIndexBean().getBannerIconList() == null) {
                    return;
                }
                // The click position indexes the same list the image URLs were built from, so
                // banner page i maps to icon i.
                IndexBean.indexIconList icon = AppUtil.getIndexBean().getBannerIconList().get(position);
                if (icon.getLink_fun() == null) {
                    return;
                }
                // link_fun must be a decimal number; a value such as "abc" makes Integer.valueOf
                // throw NumberFormatException. Codes 101 to 109 and 12 to 15 select a screen,
                // dialog or action.
                int key = Integer.valueOf(icon.getLink_fun());

                switch (key) {
                    case 101://分享
                        FriendRecommendCodeActivity.startActivity(TTLMainActivity.this, 1);
                        break;
                    case 102://充值
                        RechargeActivity.startActivity(TTLMainActivity.this);
                        break;
                    case 103://手机登录
                        new PhoneLoginDialog(TTLMainActivity.this, true).show();
                        break;
                    case 104://实名认证
                         new RealNameDialog(TTLMainActivity.this, "实名认证", "确定").show();
                        break;
                    case 105://关于我们
                        AboutUsActivity.startActivity(TTLMainActivity.this);
                        break;
                    case 106://好友邀请
                        InvationViewActivity.startActivity(TTLMainActivity.this);

                        break;
                    case 107://在线客服
                        OnlineCustomerServiceActivity.startActivity(TTLMainActivity.this);
                        break;
                    case 108://每日礼包
                        getEveryDayGift();
                        break;
                    case 109://礼物中心
                        GiftDialog dialog = new GiftDialog(TTLMainActivity.this);
                        dialog.show();
                        dialog.listener = new GiftDialog.OnExecuteListener() {
                            @Override
                            public void execute() {
                                RechargeActivity.startActivity(TTLMainActivity.this);
                            }
                        };
                        break;
                    // For quick start, icon_explain holds the machine id passed to enterRoom; null
                    // or empty text ends the click with no action.
                    case 12://快速开始
                        if (icon.getIcon_explain() == null) {
                            return;
                        }
                        if (icon.getIcon_explain().equals("")) {
                            return;
                        }
                        enterRoom(icon.getIcon_explain());
                        break;
                    case 13://每日任务
                        HomeTaskActivity.startActivity(TTLMainActivity.this);
                        break;
                    case 14://排行详情
                        IntegralRankActivity.startActivity(TTLMainActivity.this, 0);
                        break;
                    case 15://幸运树

                        getLuckyTree();
                        break;
                    // Unknown codes open the help detail page with icon_explain when it has text;
                    // otherwise the icon is handed to baseActivityBannerClick.
                    default:
                        if (icon.getIcon_explain() != null && icon.getIcon_explain().length() > 0) {
                            HelpQuestionDetailsActivity.startActivity(TTLMainActivity.this, "", icon.getIcon_explain());
                        } else {
                            baseActivityBannerClick(icon);
                        }
                        break;
                }
            }
        });

        // Each image URL in imgList becomes one banner page built from the ttl_item_banner_image
        // layout.
        mBanner.setData(R.layout.ttl_item_banner_image, imgList, null);
    }

    /**
     * Applies an index response: copies user fields into the saved UserInfo, publishes flags in
     * GameState, then rebuilds the list with fresh header and footer views. A null bean changes
     * nothing.
     */
    private void initIndexData(IndexBean bean) {

        if (bean != null) {
            // The header first shows the server's user map; after the merged UserInfo is saved it
            // is shown again at the end of this method.
            updateUserInfo(bean.getUserMap());
            UserInfo info = UserManager.getInstance().getUserInfo();
            info.setUser_integral(bean.getUserMap().getUser_integral());
            info.setUser_cost(bean.getUserMap().getUser_cost()); //虚拟币
            info.setMember_level_logo(bean.getUserMap().getMember_level_logo()); //头像框
            info.setUser_img(bean.getUserMap().getUser_img());//头像
            info.setUser_nickname(bean.getUserMap().getUser_nickname());//昵称
            info.setUser_is_hide_vip(bean.getUserMap().getUser_is_hide_vip());
            info.setUser_is_hide(bean.getUserMap().getUser_is_hide());
            // Token, refresh time and expiry are read from the latest response headers through
            // ApiUtil and saved together with the user.
            info.setRefreshTime(ApiUtil.getHeaderTokenRefreshtime());
            info.setExpireTime(ApiUtil.getHeaderTokenExpiretime());
            info.setToken(ApiUtil.getHeaderToken());
            UserManager.getInstance().saveUserInfo(info);

            // Pay ways arrive as one string joined by '#': "a#b" becomes {"a","b"}. A null or
            // empty string leaves GameState.userTags as it was.
            String payways = bean.getPayway();
            if (payways != null) {
                if (!payways.equals(""))
                    GameState.userTags = payways.split("#");
            }
            GameState.payType = bean.getWxPayIsHidden();
            GameState.currentTag = bean.getUserMap().getQsn_lock();
            GameState.tickCount = bean.getUserMap().getIsPhoneValid();
            GameState.maxCount = bean.getUserMap().getPhoneValidRewards();
            GameState.paywayComments = bean.getPaywayComment();
            GameState.indexIcons = bean.getGameIconList();
            GameState.indexInfo = bean;
            // loading is true for a real-name user; otherwise it is true unless isNewUser is 1, so
            // is_real_name "0" with isNewUser 1 gives false. A null is_real_name leaves loading
            // unchanged.
            if (bean.getUserMap() != null && GameState.indexInfo.getUserMap().getIs_real_name() != null) {
                if (GameState.indexInfo.getUserMap().getIs_real_name().equals("1")) {
                    GameState.loading = true;

                } else {
                    GameState.loading = (GameState.indexInfo.getUserMap().getIsNewUser() != 1);
                }

            }

            // isSilent and isLocked mirror two server flags, each true only when its flag equals
            // 1.
            GameState.isSilent = (GameState.indexInfo.getIs_required_real_name() == 1);
            GameState.isLocked = GameState.indexInfo.getIs_only_use_alipay() == 1;
            AppUtil.setIndexGroupList(bean.getGroupList());
            mIndexAdapter = new IndexAdapter(recyclerView, bean.getGroupList());
            // A new header replaces any earlier one on each load, so the header listeners from
            // initTop and the banner setup are applied again below.
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.ttl_index_header, recyclerView, false);
            mBanner = mHeaderView.findViewById(R.id.ads);

            View footerView = LayoutInflater.from(this).inflate(R.layout.ttl_index_bottom, recyclerView, false);
            mIndexAdapter.addHeaderView(mHeaderView);
            mIndexAdapter.addFooterView(footerView);
            recyclerView.setAdapter(mIndexAdapter);
            mIndexAdapter.setOnItemClickListener(this::onGroupItemClick);
            // initTop needs mHeaderView, so it runs after inflation; setIndexBean must come before
            // initBanner and getSignInData, which read the index from AppUtil.
            initTop( bean);

            AppUtil.setIndexBean(bean);

            initBanner(bean);
            getSignInData();
            getTaskModel();
            showNewPlayerDlg();
            updateUserInfo(UserManager.getInstance().getUserInfo());
            // Last step: either the phone login dialog or, through refreshPopTask, the mail list
            // and popup sequence.
            showPhoneLoginDialog();
        }
    }
    /**
     * Opens the sign-in dialog when the index says the user has not signed in (is_signin 0) and
     * sightk is false.
     */
    private void initSign(IndexBean bean){
        if (bean.getIs_signin()==0&&!sightk){
            new SinginDialog(this,bean,"签到领币","签到").show();
        }
    }

    /**
     * Shows the lucky tree entry only while the tree is active, updates its red dot and asks
     * GameState to load tree data when active; initCunQianGuan runs whether or not the entry
     * exists.
     */
    @Override
    public void refreshActivityList() {
        if (this.luckyTreeLy != null) {
            this.luckyTreeLy.setVisibility(GameState.isLuckyTreeActive() ? View.VISIBLE : View.GONE);
            refreshLuckyTree();
            if (GameState.isLuckyTreeActive()) {
                GameState.requestLuckyTree(this, false);
            }
        }
        initCunQianGuan();
    }

    @Override
    public void refreshLuckyTree() {
        // INVISIBLE rather than GONE keeps the dot's space in the layout when no spins remain.
        if (this.luckyTreeRed != null)
            this.luckyTreeRed.setVisibility(GameState.hasSpinTimes() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Popup refresh is served by reloading the mail list, which also drives the popup sequence.
     */
    @Override
    public void refreshPopTask() {
        getMailList();
    }

    /**
     * Hidden first, then shown when newVersionStr is non-empty; the version model is the one
     * getUpdateLogin stores in AppUtil before calling this.
     */
    public void refreshVersionPoint() {
        versionRedPoint.setVisibility(View.INVISIBLE);
        if (!AppUtil.getVersionModel().getNewVersionStr().equals("")) {
            versionRedPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the four header shortcuts and the gift and mail buttons, and starts the prize marquee
     * when the index has prizes.
     */
    private void initTop(IndexBean bean){

        // Header shortcuts: l_vip opens the daily gift, l_temai the task screen, l_freegold the
        // invitation screen and l_zhuanpan online customer service.
        mHeaderView.findViewById(R.id.l_vip).setOnClickListener(view -> {
            getEveryDayGift();
        });
        mHeaderView.findViewById(R.id.l_temai).setOnClickListener(view -> {
            HomeTaskActivity.startActivity(TTLMainActivity.this);
        });
        mHeaderView.findViewById(R.id.l_freegold).setOnClickListener(view -> {
            InvationViewActivity.startActivity(TTLMainActivity.this);
        });
        mHeaderView.findViewById(R.id.l_zhuanpan).setOnClickListener(view -> {
            OnlineCustomerServiceActivity.startActivity(TTLMainActivity.this);
        });

        //礼物中心
        giftTv = (TextView) findViewById(R.id.tv_top_lw);
        // giftTv and emailTv are looked up with the activity's findViewById, not inside
        // mHeaderView like the shortcuts above.
        giftTv.setOnClickListener(view -> {
            GiftDialog dialog = new GiftDialog(TTLMainActivity.this);
            dialog.show();
            dialog.setListener(new GiftDialog.OnExecuteListener() {
                @Override
                public void execute() {
                    RechargeActivity.startActivity(TTLMainActivity.this);
                }
            });
        });
        //邮箱中心
        emailTv = (TextView) findViewById(R.id.tv_top_email);
        emailTv.setOnClickListener(view -> {
            HomeEmailActivity.startActivity(TTLMainActivity.this);
        });
        // The marquee starts only for a non-empty prize list; its item clicks do nothing.
        if (bean.getPrizeList() != null && bean.getPrizeList().size() > 0) {
            MarqueeView marqueeView = mHeaderView.findViewById(R.id.mqv);
            marqueeView.setImage(true);
            marqueeView.startWithList(bean.getPrizeList());
            marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View textView) {
                }
            });
        }

    }

    /**
     * Shows the new-player dialog once: a non-empty is_new other than "0" triggers it, and is_new
     * is then set to "0" and saved so later calls return early.
     */
    public void showNewPlayerDlg() {
        UserInfo info = UserManager.getInstance().getUserInfo();
        if (info.getIs_new() == null) {
            return;
        }
        if (info.getIs_new().equals("") || info.getIs_new().equals("0")) {
            return;
        }
        NewPlayerDialog newPlayerDialog = new NewPlayerDialog(this, info.getIs_new());
        newPlayerDialog.show();
        info.setIs_new("0");
        UserManager.getInstance().saveUserInfo(info);
    }

    /**
     * A tickCount of 1 shows the phone login dialog and skips the mail and popup chain; any other
     * value runs refreshPopTask instead.
     */
    public void showPhoneLoginDialog() {
        if (GameState.tickCount == 1) {
            PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(this, false);
            phoneLoginDialog.show();
        } else refreshPopTask();
    }

    /**
     * Claims the invite reward for the given code; the server message is shown as a toast whether
     * the claim succeeds or fails.
     */
    private void receiveFriendRecommendReward(String user_code) {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        body.add("user_code", user_code);
        ApiUtil.getTtlApi().receivedReward(body.toJson())
                .enqueue(new MyRetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(Object Object, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onFailure(String msg, String detailMsg) {

                        showToast(msg);
                    }
                });
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TTLMainActivity.class));
    }

    /**
     * Fills the header from a UserInfo; a null or empty level logo hides the avatar frame with
     * INVISIBLE so the avatar keeps its place.
     */
    private void updateUserInfo(UserInfo info) {
        diamondTv.setText(info.getUser_integral());
        coinTv.setText(info.getUser_cost());
        avatarIv.loadImage(info.getUser_img(), R.drawable.default_avatar);
        if (info.getMember_level_logo() == null || info.getMember_level_logo().equals(""))
            headFrameIv.setVisibility(View.INVISIBLE);
        else {
            headFrameIv.setImageURI(info.getMember_level_logo());
            headFrameIv.setVisibility(View.VISIBLE);
        }
        nameTv.setText(info.getUser_nickname());
    }

    /**
     * Shown when a machine cannot be entered; on confirm, a non-null brck_url opens through a view
     * intent, otherwise realName "1" opens the real-name dialog, so brck_url takes precedence when
     * both are set.
     */
    private void updateVersionTips(String msg, GameItem data) {
        final CommonToastWithTitleDialog dialog = new CommonToastWithTitleDialog(this, msg);
        dialog.setCancelable(true);
        dialog.show();
        dialog.setNoCancel();
        dialog.setOnOkclickListener(new CommonToastWithTitleDialog.onOkclickListener() {
            @Override
            public void onClick(boolean isUpgrade) {
                if (isUpgrade && data.getBrck_url() != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    android.net.Uri content_url = android.net.Uri.parse(data.getBrck_url());
                    intent.setData(content_url);
                    startActivity(intent);
                } else if (isUpgrade && "1".equals(data.getRealName())) {
                    //实名认证
                    RealNameDialog autonymDialog = new RealNameDialog(TTLMainActivity.this, "实名认证", "确定");
                    autonymDialog.show();
                    autonymDialog.listener = new SubmitListener() {
                        @Override
                        public void onSubmit() {
                            TTLMainActivity.this.showToast("已提交实名认证！");
                        }
                    };
                }
            }
        });
    }

    /**
     * Requests the machine with the user code and device id; a plain Callback on ResponseBody
     * keeps the raw JSON so it can be passed whole to AppUtil.enterRoom.
     */
    @Override
    public void enterRoom(final String machine_id) {
        showLoading();
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", machine_id);
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().findMachineById(body.toJson(),
                DeviceInfo.getInstance(TTLMainActivity.this).getDeviceId(),
                "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The loading view is dismissed before any check, so every exit from this
                    // callback, including the early returns and IOException, hides it.
                    dissmissLoading();
                    if (response.body() == null) return;
                    // The body is read into a string once and reused, since an OkHttp response
                    // body can be consumed only one time.
                    String body = response.body().string();
                    GameItem data = AppUtils.fromJson(body, GameItem.class);
                    if (data == null) return;
                    // Code "200" enters the room with the full body; any other code shows the
                    // server info through updateVersionTips.
                    if ("200".equals(data.getCode())) {
                        AppUtil.enterRoom(TTLMainActivity.this, body);
                    } else {
                        updateVersionTips(data.getInfo(), data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.e("findMachineById JSONException= " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                dissmissLoading();

            }
        });
    }

    /**
     * Blocked while tickCount is 1, the same state in which showPhoneLoginDialog shows the phone
     * login dialog; otherwise opens the group's machine list by name, id and type.
     */
    public void onGroupItemClick(View view, int position) {
        if (GameState.tickCount == 1) return;
        TBGSGameMachineActivity.startActivity(this, mIndexAdapter.getItem(position).getGroup_name(), mIndexAdapter.getItem(position).getGroup_id(), mIndexAdapter.getItem(position).getGroup_type());
    }

    /**
     * Loads the daily gift and shows it in a dialog; on failure the message is toasted on the UI
     * thread.
     */
    public void getEveryDayGift() {

       ApiUtil.getTtlApi().getEveryDayGift(HttpBody.getBody()
                            .add("user_id", UserManager.getInstance().getUserId())
                        .toJson()).enqueue(new MyRetrofitCallback<EveryDayGifBean>() {
                            @Override
                    public void onSuccess(EveryDayGifBean bean, String msg) {
                                EveryDayGiftDialog dialog = new EveryDayGiftDialog(TTLMainActivity.this, bean, "每日礼包", "");
                         dialog.show();

                            }
                            @Override
                    public void onFailure(String msg, String detailMsg) {
                        TTLMainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                            public void run() {
                            AppUtils.showToast(TTLMainActivity.this, msg);

                                    }
                                });
                            }
                });
        }

    /**
     * Opens the lucky tree dialog; its execute listener leads to the recharge screen.
     */
    public void getLuckyTree() {
        LuckyTreeDialog dialog = new LuckyTreeDialog(this);
        dialog.show();
        dialog.listener = new LuckyTreeDialog.OnExecuteListener() {
            @Override
            public void execute() {
                RechargeActivity.startActivity(TTLMainActivity.this);
            }
        };
    }
    /**
     * Updates the mail red point and caches the mail data, then runs the popup sequence once per
     * AppUtil popup flag and shows the tag popup when a current tag exists.
     */
    public void getMailList() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi()
                .getEmailList(body.toJson())
                .enqueue(new MyRetrofitCallback<HomeEmailData>() {
                    @Override
                    public void onSuccess(HomeEmailData bean, String msg) {
                        TextView emailPointView = (TextView) findViewById(R.id.emailredPoint);
                        if (emailPointView != null) {
                            if (bean.isShowTips()) {
                                emailPointView.setVisibility(View.VISIBLE);
                            } else {
                                emailPointView.setVisibility(View.INVISIBLE);
                            }
                        }
                        AppUtil.setEmailBean(bean);

                            // PopupTaskSequence starts only while the popup flag is false; the
                            // flag is set right after, so later mail refreshes skip it.
                            if(!AppUtil.getPopupDia()){
                                runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                                PopupTaskSequence.main(null, TTLMainActivity.this);
                                            }
                                    });
                            }
                            AppUtil.setPopupDia(true);


                        // Unlike the popup sequence, the tag popup is shown on every successful
                        // mail load while GameState holds a non-empty tag, which initIndexData
                        // copies from qsn_lock.
                        if (GameState.getCurrentTag() != null && !TextUtils.isEmpty(GameState.getCurrentTag())) {
                            TagPopupDialog tagPopupDialog = new TagPopupDialog(TTLMainActivity.this, GameState.getCurrentTag());
                            tagPopupDialog.show();
                        }
                    }

                    @Override
                    public void onFailure(String msg, String detailMsg) {
                        TTLMainActivity.this.showToast(msg);
                    }
                });
    }


    /**
     * Runs only when the isOpenInstall string resource equals "1".
     */
    public void getOpenInstallInfo() {
        if (getResources().getString(R.string.isOpenInstall) == null) return;
        if (!getResources().getString(R.string.isOpenInstall).equals("1")) return;

        l.p.a.c.b(new app.install.InstallCallback() {
            @Override
            public void onInstallFinish(app.data.AppData appData, app.data.ApiError error) {
                if (error == null) {
                    // The open_install preference records whether an install reward was already
                    // claimed; the re-login listener resets it to false.
                    boolean isReceived = AppUtils.getBoolean(TTLMainActivity.this, "open_install", false);

                    // 安装数据不为空，发送请求，不为空进行数据绑定等信息
                    if (appData != null) {
                        if (!appData.isEmpty()) {
                            Log.d("OpenInstall", "getInstall : bindData = " + appData.data);
                            Log.d("OpenInstall", "getInstall : channelCode = " + appData.channel);
                            try {
                                // bindData is parsed as JSON and its "uid" becomes the invite
                                // code. Malformed JSON or a missing uid is logged and
                                // ignored.
                                AppUtil.setOpeninstallInviteCode(new JSONObject(appData.data).getString("uid"));
                                // The code is sent only if not yet claimed, then cleared either
                                // way so getIndexData does not send it a second time.
                                if (!AppUtil.getOpeninstallInviteCode().equals("")) {
                                    if (!isReceived) {
                                        receiveFriendRecommendReward(AppUtil.getOpeninstallInviteCode());
                                        AppUtils.putBoolean(TTLMainActivity.this, "open_install", true);
                                    }
                                    AppUtil.setOpeninstallInviteCode("");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Log.e("OpenInstall", "getInstall : errorMsg = " + error.toString());
                }
            }
        });
    }


    /**
     * Binds the persistent views, hides the H5 game entry, starts the card voucher request and
     * stores the channel in GameState.
     */
    @Override
    public void initView() {
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        recyclerView = findViewById(R.id.rlv);
        diamondTv = findViewById(R.id.tv_diamond);
        avatarIv = findViewById(R.id.iv_avatar);
        headFrameIv = findViewById(R.id.iv_headframe);
        coinTv = findViewById(R.id.tv_coin);
        nameTv = findViewById(R.id.tv_name);
        payLl = findViewById(R.id.ll_main);
        helpLl = findViewById(R.id.ll_rank);
        emLl = findViewById(R.id.ll_wode);
        pGameLl = findViewById(R.id.ll_h5game);
        pGameLl.setVisibility(View.GONE);
        shopLl = findViewById(R.id.ll_shop);

        personRl = findViewById(R.id.rl_person);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshTv = findViewById(R.id.refresh);

        luckyTreeTv = findViewById(R.id.luckyTreeBtn);
        luckyTreeRed = findViewById(R.id.luckyTreeRedPoint);
        luckyTreeLy = findViewById(R.id.luckyTreeLy);

        versionRedPoint = this.findViewById(R.id.redPoint);
        CardVoucherList();
        GameState.payChannel = AppUtil.getChannel(this);

    }

    /**
     * The ranking and personal buttons start their screen and finish this one; shop, coin and
     * avatar taps keep it open.
     */
    @Override
    public void initListener() {
        payLl.setOnClickListener(view -> {

        });
        helpLl.setOnClickListener(view -> {
            IntegralRankActivity.startActivity(TTLMainActivity.this, 0);
            finish();
        });
        emLl.setOnClickListener(view -> {
            PersonalActivity.startActivity(TTLMainActivity.this);
            finish();
        });

        shopLl.setOnClickListener(view -> RechargeActivity.startActivity(TTLMainActivity.this));
        coinTv.setOnClickListener(view -> RechargeActivity.startActivity(TTLMainActivity.this));
        avatarIv.setOnClickListener(view -> PersonalActivity.startActivity(TTLMainActivity.this));
        // Pull-to-refresh and the refresh button both reload through getIndexData, which ends the
        // refresh animation on success or failure.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getIndexData();
            }
        });

        findViewById(R.id.cl_integral).setOnClickListener(view ->
                IntegralExchangeActivity.startActivity(TTLMainActivity.this));

        refreshTv.setOnClickListener(view -> {
            getIndexData();

        });

        luckyTreeTv.setOnClickListener(view -> {
            getLuckyTree();
        });
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_main;
    }

    /**
     * First load: index data, member center data and the activity list from GameState.
     */
    @Override
    public void initData() {


        getIndexData();
        getVipData();
        GameState.loadActivities(this);

    }

    /**
     * 正在签到
     */
    public boolean sightk = false;
    /**
     * Redraws the header from the saved UserInfo each time the screen resumes, so values saved
     * since the last load are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo(UserManager.getInstance().getUserInfo());
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * On re-login the first-login flag is set, the install-reward flag is cleared so a later
     * install callback can claim again, the user is logged out and the splash screen opened.
     */
    public void initReLoginLustener() {
        this.setOnReLoginListener(new ReLoginListener() {
            @Override
            public void onSubmit() {
                AppUtils.putBoolean(TTLMainActivity.this, "user_first_login", true);
                AppUtils.putBoolean(TTLMainActivity.this, "open_install", false);
                UserManager.getInstance().logout();
                SplashActivity.startActivity(TTLMainActivity.this);
            }
        });
    }

    /**
     * Install data and the re-login listener are set up after the base onCreate; mActivity holds
     * this instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mActivity = this;
        getOpenInstallInfo();
        initReLoginLustener();
    }
    public Activity mActivity;
    public UMLinkListener umlinkAdapter;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Mail changes reload the whole index, which ends in a mail list refresh when tickCount is not
     * 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EmailRefreshEvent message)
    {
        LogUtil.d("TTLMainActivity", "EmailRefershEvent message=" + message);
        getIndexData();
    }

    /**
     * Delivered on the main thread. When GameState.reportEvent returns true and the payload's JSON
     * has non-empty info, that info is toasted and no payment starts; otherwise, including a JSON
     * parse error, the Alipay strategy receives the payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(AliPayEvent message)
    {
        LogUtil.d("TTLMainActivity", "message=" + message);

        if(GameState.reportEvent(message.payload))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(message.payload);
                String rtn_info = jsonObject.optString("info", "");
                if(!rtn_info.isEmpty()) {
                    AppUtils.showToast(this, rtn_info);
                    return;
                }
            }catch (JSONException e){e.printStackTrace();}
        }
        new PayStrategyFactory(PayType.ALI).startPay(this, message.payload);
    }

    /**
     * Code "200" launches a WeChat mini program whose path carries prePayTn as businessData; any
     * other code toasts message and info, both if both are set. A null code does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(YinShengPayEvent message) {
        Log.d("TTLMainActivity", "message=" + message);
        YinShengPayBean prePayData = AppUtils.fromJson(message.payload, YinShengPayBean.class);
        String code = prePayData.getCode();
        if (code != null) {
            if (code.equals("200")) {
                final WXShareOrLogin wxinst = WXShareOrLogin.getInstance(this);
                final IWXAPI api = WXAPIFactory.createWXAPI(this, WXShareOrLogin.APP_ID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = prePayData.getMiniProgramOrgId(); // 填小程序原始id
                req.path = "pages/index/index?businessData=" + prePayData.getPrePayTn();             ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            } else {
                if (prePayData.getMessage() != null) {
                    AppUtils.showToast(this, prePayData.getMessage());
                }
                if (prePayData.getInfo() != null) {
                    AppUtils.showToast(this, prePayData.getInfo());
                }
            }
        }
    }


    /**
     * Same reportEvent and info gate as the Alipay handler, then the union pay strategy receives
     * the payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(UnionPayEvent message)
    {
        LogUtil.d("TTLMainActivity", "message=" + message);
        if(GameState.reportEvent(message.payload))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(message.payload);
                String rtn_info = jsonObject.optString("info", "");
                if(!rtn_info.isEmpty()) {
                    AppUtils.showToast(this, rtn_info);
                    return;
                }
            }catch (JSONException e){e.printStackTrace();}
        }
        new PayStrategyFactory(PayType.UNIONPAY).startPay(this, message.payload);
    }
    /**
     * WeChat pay passes the payload straight to its strategy with no pre-check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(WechatPayEvent message)
    {
        LogUtil.d("TTLMainActivity", "message=" + message);
        new PayStrategyFactory(PayType.WECHAT).startPay(this, message.payload);
    }

    /**
     * Launches the mini program with the id and path from the payload as given, with no code
     * check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(WechatMiniPayEvent message)
    {
        LogUtil.d("TTLMainActivity", "message=" + message);
        WechatMiniPayBean prePayData =  AppUtils.fromJson(message.payload, WechatMiniPayBean.class);

        final WXShareOrLogin wxinst = WXShareOrLogin.getInstance(this);
        final IWXAPI api = WXAPIFactory.createWXAPI(this, WXShareOrLogin.APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = prePayData.getMiniProgramOrgId(); // 填小程序原始id
        req.path = prePayData.getMiniProgramPath();             ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Reversed from the other handlers: a null code launches the mini program with miniGId and
     * fullPage, while a non-null code toasts info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(KqPayEvent message) {
        LogUtil.d("TTLMainActivity", "message=" + message);

        KqPayBean prePayData = AppUtils.fromJson(message.payload, KqPayBean.class);
        if (prePayData.getCode() == null) {
            final WXShareOrLogin wxinst = WXShareOrLogin.getInstance(this);
            final IWXAPI api = WXAPIFactory.createWXAPI(this, WXShareOrLogin.APP_ID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = prePayData.getMiniGId(); // 填小程序原始id
            req.path = prePayData.getFullPage();             ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } else {
            if (prePayData.getInfo() != null) {
                AppUtils.showToast(this, prePayData.getInfo());
            }
        }
    }

    /**
     * Success here is code "00000", and prePayTn is used as the whole mini program path rather
     * than as a parameter; a null code does nothing.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onGetMessage(YbPayEvent message)
    {
        LogUtil.d("TTLMainActivity", "message="+message);
        YbPayBean prePayData =  AppUtils.fromJson(message.payload, YbPayBean.class);
        String code = prePayData.getCode();
        if(code!=null) {
            if (code.equals("00000")) {
                final WXShareOrLogin wxinst = WXShareOrLogin.getInstance(this);
                final IWXAPI api = WXAPIFactory.createWXAPI(this, WXShareOrLogin.APP_ID);

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = prePayData.getMiniProgramOrgId(); // 填小程序原始id
                req.path = prePayData.getPrePayTn();             ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            } else {
                if(prePayData.getMessage()!=null){
                    AppUtils.showToast(this, prePayData.getMessage());
                }
                if(prePayData.getInfo()!=null){
                    AppUtils.showToast(this, prePayData.getInfo());
                }
            }

        }
    }


    /**
     * Payment failures are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PayFailedEvent message)
    {
        Log.d("TTLMainActivity", "message=" + message);
    }

}
