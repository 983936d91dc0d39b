/*
 * Hosts the invite-friends fragment (title 邀请好友) in the shared coin layout. The integral and coin
 * containers are made invisible so only the title and fragment are shown.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.InvationViewFragment;

import core.ext.app.helper.HttpClient;
import app.ui.base.BaseFragmentActivity;

public class InvationViewActivity extends BaseFragmentActivity<InvationViewFragment> {
    @Override
    public void initView() {
        super.initView();
        // INVISIBLE rather than GONE, so both containers still occupy their layout space.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        setTitle("邀请好友");
    }

    @Override
    public InvationViewFragment getFragment() {
        return new InvationViewFragment();
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }

    public static void startActivity(Context context){
        HttpClient.startActivity(context,InvationViewActivity.class);
    }
}
