/*
 * Shows FriendRecommendCodeFragment in one of two modes chosen by the "type" extra: friend
 * recommendation code or gift redemption code. The same extra picks the title and is passed
 * unchanged to the fragment, with the coin-style layout's points and coin panels hidden.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui.base.BaseFragmentActivity;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.FriendRecommendCodeFragment;

public class FriendRecommendCodeActivity extends BaseFragmentActivity<FriendRecommendCodeFragment> {
    /**
     * The two accepted values for the "type" extra; a missing extra falls back to
     * TYPE_FRIEND_RECOMMEND.
     */
    public static final int TYPE_FRIEND_RECOMMEND = 0; // 好友推荐码
    public static final int TYPE_GIFT_EXCHANGE = 1; // 礼品兑奖码


    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, FriendRecommendCodeActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // Only 0 gives the recommendation title; any other value, such as 1 or 5, gets the
        // gift-code title.
        setTitle(getIntent().getIntExtra("type", TYPE_FRIEND_RECOMMEND) == TYPE_FRIEND_RECOMMEND ? "好友推荐码" : "礼品兑奖码");
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public FriendRecommendCodeFragment getFragment() {
        // The fragment receives the raw extra, not the choice made for the title, so an unknown
        // value such as 5 reaches it as 5.
        return new FriendRecommendCodeFragment(getIntent().getIntExtra("type", TYPE_FRIEND_RECOMMEND));
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }
}
