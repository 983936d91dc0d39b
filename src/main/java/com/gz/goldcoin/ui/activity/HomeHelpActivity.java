/*
 * Shows the FAQ screen (title 常见问题, "common questions"), whose content depends on server data.
 * initView requests the question groups. Only when that request succeeds is a HomeHelpFragment
 * built from the result and added to fl_container. On failure the message is toasted and the
 * screen closes. getFragment returns null, so the only fragment shown is the one added from the
 * callback.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.HomeHelpBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.HomeHelpFragment;

import core.ext.app.helper.HttpClient;
import app.ui.base.BaseFragmentActivity;

public class HomeHelpActivity extends BaseFragmentActivity<HomeHelpFragment> {

    @Override
    public void initView() {
        // super.initView is not called here; the three toolbar views are looked up directly
        // instead.
        backIv = (ImageView) findViewById(R.id.back_page);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleRightTv = (TextView) findViewById(R.id.tv_toolbar_right);

        ApiUtil.getTtlApi().getQuestionGroup().enqueue((new MyRetrofitCallback<HomeHelpBean>() {
            @Override
            public void onSuccess(HomeHelpBean model, String code) {
                // The fragment is kept in mFragment as well as added, so later code reading
                // mFragment sees this instance.
                mFragment = new HomeHelpFragment(model);
                addFragment(R.id.fl_container, mFragment);
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
                // Finishing right after the toast means a failed request never leaves the screen
                // open with an empty container.
                finish();
            }
        }));
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        setTitle("常见问题");
    }

    @Override
    public HomeHelpFragment getFragment() {
        return null;
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }

    public static void startActivity(Context context) {
        HttpClient.startActivity(context, HomeHelpActivity.class);
    }
}
