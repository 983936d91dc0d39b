/*
 * Passes a click on to the host GameActivity's openRecharge.
 */
package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.game.GameActivity;

/**
 * tv_recharge_ly: opens the recharge screen through the room.
 */
public class RechargeClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public RechargeClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * getActivity() is cast without a check, so the fragment must be attached to a GameActivity.
     */
    @Override
    public void onClick(View v) {
        ((GameActivity<?>) fragment.getActivity()).openRecharge();
    }
}
