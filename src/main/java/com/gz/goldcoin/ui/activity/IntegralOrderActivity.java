/*
 * Hosts the points-order list (title 积分订单) using the base class's default layout and view setup;
 * only the title and fragment are supplied here.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;

import com.gz.goldcoin.ui.fragment.IntegralOrderFragment;

import core.ext.app.helper.HttpClient;
import app.ui.base.BaseFragmentActivity;

public class IntegralOrderActivity extends BaseFragmentActivity<IntegralOrderFragment> {


    @Override
    public void initData() {
        setTitle("积分订单");
    }

    @Override
    public IntegralOrderFragment getFragment() {
        return new IntegralOrderFragment();
    }

    public static void startActivity(Context context){
        HttpClient.startActivity(context,IntegralOrderActivity.class);
    }
}
