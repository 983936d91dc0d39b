/*
 * Full-screen picture preview whose picture list travels through a static field: startActivity
 * stores it and getFragment hands it to PicPreviewFragment. Because the field is shared, a later
 * launch replaces the list for any fragment created afterwards.
 */
package com.gz.goldcoin.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.ui.base.BaseFragmentActivity;

import com.example.bean.UserInfo;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.PicPreviewFragment;

import java.util.List;

import core.ext.app.helper.HttpClient;
import lib.shared.app.core.UserManager;

public class PicPreviewActivity extends BaseFragmentActivity<PicPreviewFragment> {

    public static List mList;

    public TextView coinTv;
    public TextView diamondTv;

    public static void startActivity(Context context, List list) {
        mList = list;
        HttpClient.startActivity(context, PicPreviewActivity.class);
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void initView() {
        // The coin and integral texts are filled, but their panels are hidden below, so only the
        // darkened base and the preview remain visible.
        super.initView();
        coinTv = (TextView) findViewById(R.id.tv_coin);
        if (UserManager.getInstance().isLogin()) {
            UserInfo user = UserManager.getInstance().getUserInfo();
            coinTv.setText(user.getUser_cost());
        }

        coinTv.setOnClickListener(v -> {
            RechargeActivity.startActivity(this);
        });

        diamondTv = (TextView) findViewById(R.id.tv_diamond);
        if (UserManager.getInstance().isLogin()) {
            UserInfo user = UserManager.getInstance().getUserInfo();
            diamondTv.setText(user.getUser_integral());
        }
        findViewById(R.id.base).setBackgroundResource(R.drawable.shape_corner_77000000_40000000_bg);
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        setTitle("");
    }

    @Override
    public PicPreviewFragment getFragment() {
        // Passes whatever list the latest startActivity stored; it is null if none was ever given.
        return new PicPreviewFragment(mList);
    }

}
