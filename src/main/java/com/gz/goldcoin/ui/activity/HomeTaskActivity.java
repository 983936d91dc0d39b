/*
 * Hosts the free-coin task fragment (title 免费金币, "free coins") on the bg_mfjb background. The
 * toolbar shows the logged-in user's coin and points balances, and tapping the coin balance opens
 * recharge.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.HomeTaskFragment;

import core.ext.app.helper.HttpClient;
import lib.shared.app.core.UserManager;
import app.ui.base.BaseFragmentActivity;

public class HomeTaskActivity extends BaseFragmentActivity<HomeTaskFragment> {
    public TextView coinTv;
    public TextView diamondTv;

    @Override
    public void initView() {
        super.initView();
        coinTv = (TextView) findViewById(R.id.tv_coin);
        // Balances are filled only for a logged-in user; otherwise the text views keep whatever
        // the layout gives them.
        if (UserManager.getInstance().isLogin()){
            coinTv.setText(UserManager.getInstance().getUserInfo().getUser_cost());
        }
        // The click handler is attached whether or not the user is logged in.
        coinTv.setOnClickListener(v -> RechargeActivity.startActivity(HomeTaskActivity.this));
        diamondTv = (TextView) findViewById(R.id.tv_diamond);
        if (UserManager.getInstance().isLogin()){
            diamondTv.setText(UserManager.getInstance().getUserInfo().getUser_integral());
        }

        findViewById(R.id.base).setBackgroundResource(R.mipmap.bg_mfjb);
        // INVISIBLE rather than GONE keeps the space these two containers take in the layout.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        setTitle("免费金币");
    }

    @Override
    public HomeTaskFragment getFragment() {
        return new HomeTaskFragment();
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }

    public static void startActivity(Context context){
        HttpClient.startActivity(context,HomeTaskActivity.class);
    }
}
