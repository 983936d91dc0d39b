/*
 * Hosts AboutUsTwoFragment in the shared fragment-host screen with a fixed title, using the
 * coin-style base layout with its points and coin panels hidden. The static launcher opens it
 * through HttpClient.startActivity with no extras.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;

import app.ui.base.BaseFragmentActivity;
import core.ext.app.helper.HttpClient;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.AboutUsTwoFragment;

public class AboutUsActivity extends BaseFragmentActivity<AboutUsTwoFragment> {
    public static void startActivity(Context context) {
        HttpClient.startActivity(context, AboutUsActivity.class);
    }

    @Override
    public void initData() {
        setTitle("关于我们");
    }

    @Override
    public void initView() {
        super.initView();
        // Both panels are set INVISIBLE rather than GONE, so they still take up their space in the
        // layout; this runs after super.initView has done the base setup.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public AboutUsTwoFragment getFragment() {
        return new AboutUsTwoFragment();
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }
}
