/*
 * Push-settings screen that hosts SettingPushFragment under the title "推送设置", keeping the base
 * class layout because it overrides no layout id.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;

import app.ui.base.BaseFragmentActivity;

import com.gz.goldcoin.ui.fragment.SettingPushFragment;

import core.ext.app.helper.HttpClient;

public class SettingPushActivity extends BaseFragmentActivity<SettingPushFragment> {

    public static void startActivity(Context context) {
        HttpClient.startActivity(context, SettingPushActivity.class);
    }

    @Override
    public void initData() {
        setTitle("推送设置");
    }
    @Override
    public SettingPushFragment getFragment() {
        return new SettingPushFragment();
    }
}
