/*
 * Settings screen that hosts SettingFragment in the shared coin layout under the title "设置", with
 * both balance panels hidden.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;

import app.ui.base.BaseFragmentActivity;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.SettingFragment;

import core.ext.app.helper.HttpClient;

public class SettingActivity extends BaseFragmentActivity<SettingFragment> {

    public static void startActivity(Context context) {
        HttpClient.startActivity(context, SettingActivity.class);
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }

    @Override
    public void initData() {
        setTitle("设置");
    }

    @Override
    public void initView() {
        super.initView();
        // The layout is shared with the shop and preview screens; hiding both panels leaves only
        // the title bar and the fragment.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }
    @Override
    public SettingFragment getFragment() {
        return new SettingFragment();
    }
}
