/*
 * Hosts the points-exchange fragment (title 积分兑换, "points exchange") in the shared coin layout
 * with the balance containers hidden. The right toolbar icon opens IntegralDetailsActivity.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.IntegralExchangeFragment;

import core.ext.app.helper.HttpClient;
import app.ui.base.BaseFragmentActivity;

public class IntegralExchangeActivity extends BaseFragmentActivity<IntegralExchangeFragment> {

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        setTitle("积分兑换");
        // The right toolbar icon is made visible here, and tapping it opens the details screen
        // with type "2". toolbarRightIv is an inherited field and must already be bound when
        // initData runs.
        toolbarRightIv.setVisibility(View.VISIBLE);
        toolbarRightIv.setOnClickListener(v -> IntegralDetailsActivity.startActivity(this,"2"));
    }

    @Override
    public IntegralExchangeFragment getFragment() {
        return new IntegralExchangeFragment();
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }

    public static void startActivity(Context context){
        HttpClient.startActivity(context,IntegralExchangeActivity.class);
    }
}
