/*
 * Hosts HomeEmailFragment under a fixed title, filling the coin and diamond counters from the
 * logged-in user and making the coin counter open recharge. It then hides the coin-style layout's
 * points and coin panels, so the counters are set up even though their panels end up invisible.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import lib.shared.app.core.UserManager;
import app.ui.base.BaseFragmentActivity;
import core.ext.app.helper.HttpClient;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.HomeEmailFragment;

public class HomeEmailActivity extends BaseFragmentActivity<HomeEmailFragment> {
    public TextView coinTv;
    public TextView diamondTv;

    public static void startActivity(Context context) {
        HttpClient.startActivity(context, HomeEmailActivity.class);
    }

    @Override
    public void initData() {
        setTitle("邮箱");
    }

    @Override
    public void initView() {
        super.initView();
        coinTv = findViewById(R.id.tv_coin);
        // The counters are filled only when logged in; otherwise they keep the layout's text.
        if (UserManager.getInstance().isLogin()) {
            coinTv.setText(UserManager.getInstance().getUserInfo().getUser_cost());
        }
        coinTv.setOnClickListener(v -> {
            RechargeActivity.startActivity(this);
        });
        diamondTv = findViewById(R.id.tv_diamond);
        if (UserManager.getInstance().isLogin()) {
            diamondTv.setText(UserManager.getInstance().getUserInfo().getUser_integral());
        }
        // Hidden after the counters are filled; hiding does not clear their text or the click
        // handler.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public HomeEmailFragment getFragment() {
        return new HomeEmailFragment();
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }
}
