/*
 * On click, shows showmore and sets morely and closemore INVISIBLE, reversing
 * SkyPowerShowCloseListener. The views are looked up in baseView, cast to DraleLorGameActivity, on
 * each click.
 */
package app.activity.listeners;

import android.view.View;

import com.huwang.live.qisheng.R;
import com.prilaVo.SkyPowerActivity;

import app.game.DraleLorGameActivity;

public class SkyPowerShowMoreListener implements View.OnClickListener {
    public final SkyPowerActivity activity;

    public SkyPowerShowMoreListener(SkyPowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((DraleLorGameActivity) activity.baseView).findView(R.id.showmore).setVisibility(View.VISIBLE);
        ((DraleLorGameActivity) activity.baseView).findView(R.id.morely).setVisibility(View.INVISIBLE);
        ((DraleLorGameActivity) activity.baseView).findView(R.id.closemore).setVisibility(View.INVISIBLE);
    }
}
