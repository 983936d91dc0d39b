/*
 * Hosts the online customer-service fragment (title 在线客服) in the shared coin layout. The integral
 * and coin containers are hidden so only the title and the fragment are visible.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.OnlineCustomServiceFragment;

import core.ext.app.helper.HttpClient;
import app.ui.base.BaseFragmentActivity;

public class OnlineCustomerServiceActivity extends BaseFragmentActivity<OnlineCustomServiceFragment> {
    @Override
    public void initView() {
        super.initView();
        // INVISIBLE keeps both containers' space in the layout while hiding their content from the
        // user.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        setTitle("在线客服");
    }

    @Override
    public OnlineCustomServiceFragment getFragment() {
        return new OnlineCustomServiceFragment();
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }

    public static void startActivity(Context context){
        HttpClient.startActivity(context,OnlineCustomerServiceActivity.class);
    }
}
