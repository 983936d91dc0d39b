/*
 * Shows the user's game record list by fetching it before any fragment exists. getFragment returns
 * null; instead initView posts the user_code, and on success builds a GameRecordFragment from the
 * returned group list, stores it in mFragment and adds it to fl_container. Because this initView
 * does not call super, it binds the base class's toolbar fields and hides the two panels itself.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lib.shared.app.core.UserManager;
import app.ui.base.BaseFragmentActivity;
import core.ext.app.helper.HttpClient;

import com.example.bean.GameRecordBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.GameRecordFragment;

public class GameRecordActivity extends BaseFragmentActivity<GameRecordFragment> {
    public static void startActivity(Context context) {
        HttpClient.startActivity(context, GameRecordActivity.class);
    }

    @Override
    public void initData() {
        setTitle("上机记录");
    }

    @Override
    public void initView() {
        HttpBody body = HttpBody.getBody();
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        // Until this reply arrives the container is empty; on failure it stays empty and the
        // server message is shown as a toast.
        ApiUtil.getTtlApi().getGameRecordLog(body.toJson()).enqueue(new MyRetrofitCallback<GameRecordBean>() {
            @Override
            public void onSuccess(GameRecordBean model, String msg) {
                mFragment = new GameRecordFragment(model.getGroupList());
                addFragment(R.id.fl_container, mFragment);
            }

            @Override
            public void onFailure(String msg, String error_code) {
                showToast(msg);
            }
        });
        // These base-class toolbar fields are assigned here because this initView replaces the
        // base one without calling super.
        backIv = (ImageView) findViewById(R.id.back_page);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleRightTv = (TextView) findViewById(R.id.tv_toolbar_right);
        toolbarRightIv = (ImageView) findViewById(R.id.iv_toolbar_right);

        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public GameRecordFragment getFragment() {
        // No fragment is built here; the one shown is created in the record request's success
        // callback.
        return null;
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }
}
