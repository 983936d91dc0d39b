/*
 * Hosts the address list (title 我的地址, "my address") using the base class's default layout and view
 * setup, supplying only the title and a new fragment.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;

import com.gz.goldcoin.ui.fragment.MyAddressFragment;

import core.ext.app.helper.HttpClient;
import app.ui.base.BaseFragmentActivity;

public class MyAddressActivity extends BaseFragmentActivity<MyAddressFragment> {


    @Override
    public void initData() {
        setTitle("我的地址");
    }

    @Override
    public MyAddressFragment getFragment() {
        return new MyAddressFragment();
    }

    public static void startActivity(Context context){
        HttpClient.startActivity(context,MyAddressActivity.class);
    }
}
