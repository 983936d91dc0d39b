/*
 * Hosts ExperienceLevelFragment under a fixed title in the coin-style layout with its points and
 * coin panels hidden. Unlike the sibling screens, the panels are hidden in initData, so the layout
 * views must already exist when initData runs.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;

import app.ui.base.BaseFragmentActivity;
import core.ext.app.helper.HttpClient;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.ExperienceLevelFragment;

public class ExperienceLevelActivity extends BaseFragmentActivity<ExperienceLevelFragment> {
    public static void startActivity(Context context) {
        HttpClient.startActivity(context, ExperienceLevelActivity.class);
    }

    @Override
    public void initData() {
        setTitle("经验等级");
        // INVISIBLE rather than GONE keeps the two panels' space in the layout.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public ExperienceLevelFragment getFragment() {
        return new ExperienceLevelFragment();
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }
}
