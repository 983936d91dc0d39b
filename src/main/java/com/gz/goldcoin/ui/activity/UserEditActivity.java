/*
 * Hosts UserEditFragment under the title "个人资料" with the header's integral and coin blocks hidden.
 * Activity results are passed on to the fragment so it can handle results of requests it started.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.UserEditFragment;

import core.ext.app.helper.HttpClient;
import app.ui.base.BaseFragmentActivity;

public class UserEditActivity extends BaseFragmentActivity<UserEditFragment> {

    public static void startActivity(Context context) {
        HttpClient.startActivity(context, UserEditActivity.class);
    }

    @Override
    public void initData() {
        setTitle("个人资料");
    }


    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosted fragment, when present, receives the same request and result codes after the
        // base handling.
        super.onActivityResult(requestCode, resultCode, data);
        if(mFragment != null)
            mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public UserEditFragment getFragment() {
        return new UserEditFragment();
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }
}
