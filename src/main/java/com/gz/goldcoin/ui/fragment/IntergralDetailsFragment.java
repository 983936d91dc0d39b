package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.example.bean.UserInfo;
import com.gz.goldcoin.R;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * Records of one kind, chosen by the activity's "type" extra: "2" (from the points exchange) are
 * points records, any other type recharge records. The header shows the balance they change.
 */
public class IntergralDetailsFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_list;
    }

    @Override
    public void initView() {
        UserInfo user = UserManager.getInstance().getUserInfo();
        TextView headerTv = mView.findViewById(R.id.tv_header);
        headerTv.setVisibility(View.VISIBLE);
        headerTv.setText("2".equals(getActivity().getIntent().getStringExtra("type"))
                ? "当前积分：" + user.getUser_integral() : "当前金币：" + user.getUser_cost());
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
