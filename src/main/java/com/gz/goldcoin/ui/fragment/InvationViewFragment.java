package com.gz.goldcoin.ui.fragment;

import android.widget.TextView;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.FriendRecommendCodeActivity;

import app.ui.base.BaseFragment;
import common.util.AppUtils;
import lib.shared.app.core.UserManager;

/**
 * 邀请好友: the user's own invite code (user_code, the code a friend enters as the recommend
 * code), to copy and pass on, and the way to enter a friend's code.
 */
public class InvationViewFragment extends BaseFragment {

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
        mView.findViewById(R.id.tv_fill).setOnClickListener(view ->
                FriendRecommendCodeActivity.startActivity(getActivity(), FriendRecommendCodeActivity.TYPE_FRIEND_RECOMMEND));
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
