/*
 * Shows the recharge-record list (title 充值记录) in the shared coin layout with both balance
 * containers hidden. startActivity takes a type string and places it in the "type" extra;
 * IntegralExchangeActivity passes "2".
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.IntergralDetailsFragment;

import app.ui.base.BaseFragmentActivity;

public class IntegralDetailsActivity extends BaseFragmentActivity<IntergralDetailsFragment> {
    @Override
    public void initView() {
        super.initView();
        // INVISIBLE keeps the containers' layout space while hiding them.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        setTitle("充值记录");
    }

    @Override
    public IntergralDetailsFragment getFragment() {
        return new IntergralDetailsFragment();
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_coin;
    }

    /**
     * The type goes only into the intent; the fragment is created without it.
     */
    public static void startActivity(Context context, String type) {
        Intent intent = new Intent(context,IntegralDetailsActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
}
