package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.RechargeBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 商城: the user's coins and the recharge packages from getRechargeList, each as
 * "name ¥money 得 coins", the coins counting the extra gold.
 */
public class RechargeFragment extends BaseFragment {
    public ListView lv;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_list;
    }

    @Override
    public void initView() {
        TextView headerTv = mView.findViewById(R.id.tv_header);
        headerTv.setVisibility(View.VISIBLE);
        headerTv.setText("我的金币：" + UserManager.getInstance().getUserInfo().getUser_cost());
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getRechargeList(body.toJson()).enqueue(new MyRetrofitCallback<RechargeBean>() {
            @Override
            public void onSuccess(RechargeBean bean, String msg) {
                List<String> rows = new ArrayList<>();
                for (RechargeBean.RechargeList item : bean.getList()) {
                    rows.add(item.getList_name() + "  ¥" + item.getList_money() + " 得 " + (item.getList_get_num() + item.getList_extra_gold()) + "金币");
                }
                lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFailure(String msg, String errCode) {
                showToast(msg);
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
