/*
 * Hosts YinSiSettingFragment under the title "隐私设置", using the coin base layout with the integral
 * and coin blocks hidden.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.YinSiSettingFragment;

import core.ext.app.helper.HttpClient;
import app.ui.base.BaseFragmentActivity;

public class YinSiSettingActivity extends BaseFragmentActivity<YinSiSettingFragment> {

    public static void startActivity(Context context) {
        HttpClient.startActivity(context, YinSiSettingActivity.class);
    }


    @Override
    public void initData() {
        setTitle("隐私设置");
    }

    @Override
    public void initView() {
        super.initView();
        // Set INVISIBLE rather than GONE, so the blocks still hold their space in the header.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }


    @Override
    public YinSiSettingFragment getFragment() {
        return new YinSiSettingFragment();
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }
}
