/*
 * Shop screen that hosts RechargeFragment under the title "商城"; the other screens open it through
 * startActivity from their coin or shop controls.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;

import app.ui.base.BaseFragmentActivity;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.RechargeFragment;

import core.ext.app.helper.HttpClient;

public class RechargeActivity extends BaseFragmentActivity<RechargeFragment> {

    public static void startActivity(Context context) {
        HttpClient.startActivity(context, RechargeActivity.class);
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }

    @Override
    public void initData() {
        setTitle("商城");
    }
    @Override
    public void initView() {
        super.initView();
        // Hides both balance panels of the shared coin layout, so the shop shows only its title
        // bar and the fragment.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }
    @Override
    public RechargeFragment getFragment() {
        return new RechargeFragment();
    }
}
