package com.gz.goldcoin.ui.fragment;

import android.view.View;

import com.gz.goldcoin.R;

/**
 * 邀请码: the user's own code to copy, and the way to enter a friend's code; the invite screen
 * without its sharing.
 */
public class MyInvationCodeFragment extends InvationViewFragment {

    @Override
    public void initView() {
        super.initView();
        mView.findViewById(R.id.tv_share).setVisibility(View.GONE);
    }
}
