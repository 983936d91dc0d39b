/*
 * Shows HelpQuestionDetailsFragment for the "data" extra, which may be a web address, under the
 * "name" extra as its title or the default detail title when that is empty. When data is an http
 * or https address whose query has isFullScreen=1, the base title bar is hidden. The fragment
 * receives the raw data string and this activity.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui.base.BaseFragmentActivity;
import app.activity.GameState;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.HelpQuestionDetailsFragment;

import common.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class HelpQuestionDetailsActivity extends BaseFragmentActivity<HelpQuestionDetailsFragment> {
    /**
     * Leaves "name" unset, so initData falls back to the default title.
     */
    public static void startActivity(Context context, String data) {
        Intent intent = new Intent(context, HelpQuestionDetailsActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String title, String data) {
        Intent intent = new Intent(context, HelpQuestionDetailsActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("name");
        setTitle(AppUtils.isEmpty(title) ? "详情" : title);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
        String u = getIntent().getStringExtra("data");
        if (u.indexOf("http://") == 0 || u.indexOf("https://") == 0) {
            Map<String, String> params = null;
            try {
                params = GameState.parseQuery(new URL(u));
                // Only the exact value "1" hides the title bar; "true" or a missing parameter
                // leaves it visible.
                if ("1".equals(params.get("isFullScreen"))) findViewById(R.id.base_title).setVisibility(View.GONE);
            } catch (MalformedURLException e) {
                // Parsing errors are rethrown unchecked instead of being handled here.
                throw new RuntimeException(e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public HelpQuestionDetailsFragment getFragment() {
        return new HelpQuestionDetailsFragment(getIntent().getStringExtra("data"), this);
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }
}
