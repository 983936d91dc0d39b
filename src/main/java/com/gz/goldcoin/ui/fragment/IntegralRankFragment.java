package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 今日排行榜: the players ranked by points (getIntegralRank, best first), under the user's own
 * points.
 */
public class IntegralRankFragment extends BaseFragment {
    public ListView lv;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_list;
    }

    @Override
    public void initView() {
        TextView headerTv = mView.findViewById(R.id.tv_header);
        headerTv.setVisibility(View.VISIBLE);
        headerTv.setText("我的积分：" + UserManager.getInstance().getUserInfo().getUser_integral());
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getIntegralRank(body.toJson()).enqueue(new MyRetrofitCallback<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> users, String msg) {
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    rows.add((i + 1) + "  " + users.get(i).getUser_nickname() + "  " + users.get(i).getUser_integral() + "积分");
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
