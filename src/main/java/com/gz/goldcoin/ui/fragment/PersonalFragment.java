package com.gz.goldcoin.ui.fragment;

import android.widget.TextView;

import com.example.bean.UserInfo;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 个人中心: the saved user's avatar, nickname, id, coins and points.
 */
public class PersonalFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_personal;
    }

    @Override
    public void initView() {
        UserInfo user = UserManager.getInstance().getUserInfo();
        ((NetWorkImageView) mView.findViewById(R.id.iv_avatar)).setImageURI(user.getUser_img());
        ((TextView) mView.findViewById(R.id.tv_name)).setText(user.getUser_nickname());
        ((TextView) mView.findViewById(R.id.tv_id)).setText("ID：" + user.getUser_id());
        ((TextView) mView.findViewById(R.id.tv_coin)).setText("金币：" + user.getUser_cost());
        ((TextView) mView.findViewById(R.id.tv_integral)).setText("积分：" + user.getUser_integral());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
