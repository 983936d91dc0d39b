/*
 * Shows today's ranking (title 今日排行榜) inside a layout with a bottom tab bar. The tab bar links to
 * the main screen, the personal screen, the game screen and recharge. A launch flag can hide the
 * bar container. A red dot appears when a newer app version string is known.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gz.goldcoin.R;
import com.gz.goldcoin.TTLMainActivity;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.fragment.IntegralRankFragment;

import app.ui.base.BaseFragmentActivity;

public class IntegralRankActivity extends BaseFragmentActivity<IntegralRankFragment> {


    /**
     * Bottom tab containers bound in initView; initListener checks each for null before wiring it.
     */
    public LinearLayout mainIv;
    public LinearLayout meIv;
    public LinearLayout pGameIv;
    public LinearLayout shopIv;
    public TextView versionRedPoint;

    /**
     * Static, so the value is shared across instances. Each launch's initView resets it from the
     * extra.
     */
    public static boolean isHideBar = false;


    @Override
    public void initData() {
        setTitle("今日排行榜");
        // Relies on versionRedPoint having been bound in initView, because refreshVersionPoint
        // dereferences it.
        refreshVersionPoint();

    }

    @Override
    public void initListener() {
        super.initListener();
        if (mainIv != null) {
            mainIv.setOnClickListener(v -> {
                // The main, personal and game tabs finish this screen after launching their
                // target, so back does not return here.
                TTLMainActivity.startActivity(this);
                finish();
            });
        }
        if (meIv != null) {
            meIv.setOnClickListener(v -> {
                PersonalActivity.startActivity(this);
                finish();
            });
        }
        if (pGameIv != null) {
            pGameIv.setOnClickListener(v -> {
                PGameActivity.startActivity(this, "");
                finish();
            });
        }
        if (shopIv != null) {
            shopIv.setOnClickListener(v -> {
                // The shop tab opens recharge but keeps this screen, so back returns to the
                // ranking.
                RechargeActivity.startActivity(this);
            });
        }
    }


    @Override
    public void initView() {
        // A missing extra defaults to 0 (bar shown); any nonzero value hides it. The value is set
        // before super.initView runs, so that call sees this launch's value rather than one left
        // over in the static.
        isHideBar = getIntent().getIntExtra("hideBar", 0) != 0;
        super.initView();
        mainIv = (LinearLayout)findViewById(R.id.ll_main);
        meIv = (LinearLayout)findViewById(R.id.ll_wode);
        pGameIv = (LinearLayout)findViewById(R.id.ll_h5game);
        // The game tab is shown only when the channel is "11"; for every other channel it is GONE
        // and takes no space.
        pGameIv.setVisibility(AppUtil.getChannel(this).equals("11") ?
                View.VISIBLE : View.GONE);
        shopIv = (LinearLayout)findViewById(R.id.ll_shop);
        versionRedPoint = (TextView) findViewById(R.id.redPoint);
        // When the flag is set, fl_main is hidden; otherwise its visibility is left as the layout
        // defines it.
        if (isHideBar) {
            findViewById(R.id.fl_main).setVisibility(isHideBar ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hides the dot first so that a dot from an earlier check is cleared. It then shows the dot
     * only when a version model exists and its new-version string is non-empty.
     */
    public void refreshVersionPoint() {
        versionRedPoint.setVisibility(View.INVISIBLE);
        if (AppUtil.getVersionModel() == null) {
            return;
        }
        if (!AppUtil.getVersionModel().getNewVersionStr().equals("")) {
            versionRedPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public IntegralRankFragment getFragment() {
        return new IntegralRankFragment();
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_main_rank;
    }

    /**
     * hideBar is an int flag: 0 keeps the tab bar, any other value hides it.
     */
    public static void startActivity(Context context, int hideBar) {
        Intent intent = new Intent(context,IntegralRankActivity.class);
        intent.putExtra("hideBar",hideBar);
        context.startActivity(intent);
    }
}
