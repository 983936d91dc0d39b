package com.gz.goldcoin.ui.fragment;

import android.widget.TextView;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.FriendRecommendCodeActivity;
import com.gz.goldcoin.wechat.login.WXShareOrLogin;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import app.ui.base.BaseFragment;
import common.util.AppUtils;
import lib.shared.app.core.UserManager;

/**
 * 邀请好友: the user's own invite code (user_code, the code a friend enters as the recommend
 * code), to copy or share in WeChat, the rules, and the way to enter a friend's code.
 */
public class InvationViewFragment extends BaseFragment {
    public static final String INVITE_URL = "https://www.game.example/download?inviteid=";

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_invation_view;
    }

    @Override
    public void initView() {
        ((TextView) mView.findViewById(R.id.tv_code)).setText(UserManager.getInstance().getUserInfo().getUser_code());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.tv_copy).setOnClickListener(view -> {
            showToast("已复制");
            AppUtils.copyToClipboard(getActivity(), UserManager.getInstance().getUserInfo().getUser_code());
        });
        mView.findViewById(R.id.tv_share).setOnClickListener(view -> share());
        mView.findViewById(R.id.tv_fill).setOnClickListener(view ->
                FriendRecommendCodeActivity.startActivity(getActivity(), FriendRecommendCodeActivity.TYPE_FRIEND_RECOMMEND));
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    /**
     * Shares the download page with inviteid=<own code> to a WeChat chat; the install link hands
     * the id to the friend's first start.
     */
    public void share() {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = INVITE_URL + UserManager.getInstance().getUserInfo().getUser_code();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = "一起来玩推币机";
        message.description = "填写我的邀请码" + UserManager.getInstance().getUserInfo().getUser_code() + "，一起领取奖励";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "invite" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if (!WXShareOrLogin.getInstance(getActivity()).api.sendReq(req)) {
            showToast("请先安装微信");
        }
    }
}
