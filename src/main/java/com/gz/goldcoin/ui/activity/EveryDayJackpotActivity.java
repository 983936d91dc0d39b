/*
 * Hosts EveryDayJackpotFragment under a fixed title in the base class's default layout. The
 * launcher opens it through HttpClient.startActivity with no extras.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;

import app.ui.base.BaseFragmentActivity;
import core.ext.app.helper.HttpClient;

import com.gz.goldcoin.ui.fragment.EveryDayJackpotFragment;

public class EveryDayJackpotActivity extends BaseFragmentActivity<EveryDayJackpotFragment> {
    public static void startActivity(Context context) {
        HttpClient.startActivity(context, EveryDayJackpotActivity.class);
    }

    @Override
    public void initData() {
        setTitle("每周奖池");
    }

    @Override
    public EveryDayJackpotFragment getFragment() {
        return new EveryDayJackpotFragment();
    }
}
