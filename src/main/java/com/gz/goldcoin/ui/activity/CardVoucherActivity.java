/*
 * Hosts CardVoucherFragment in the shared fragment-host screen with a fixed title, using the
 * coin-style base layout with its points and coin panels hidden. The static launcher opens it
 * through HttpClient.startActivity with no extras.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;

import app.ui.base.BaseFragmentActivity;
import core.ext.app.helper.HttpClient;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.CardVoucherFragment;

public class CardVoucherActivity extends BaseFragmentActivity<CardVoucherFragment> {
    public static void startActivity(Context context) {
        HttpClient.startActivity(context, CardVoucherActivity.class);
    }

    @Override
    public void initData() {
        setTitle("卡券");
    }

    @Override
    public void initView() {
        super.initView();
        // INVISIBLE keeps both panels occupying their layout space while hiding them; this runs
        // after super.initView.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public CardVoucherFragment getFragment() {
        return new CardVoucherFragment();
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }
}
