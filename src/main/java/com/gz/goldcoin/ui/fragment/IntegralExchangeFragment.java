package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.gz.goldcoin.R;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 积分兑换: shows the user's points (user_integral), the currency of the exchange. The records are
 * opened from the activity's toolbar icon.
 */
public class IntegralExchangeFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_list;
    }

    @Override
    public void initView() {
        TextView headerTv = mView.findViewById(R.id.tv_header);
        headerTv.setVisibility(View.VISIBLE);
        headerTv.setText("我的积分：" + UserManager.getInstance().getUserInfo().getUser_integral());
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
