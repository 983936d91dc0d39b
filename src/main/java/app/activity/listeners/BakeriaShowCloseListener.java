/*
 * On click, shows the closemore and morely views and hides showmore, all looked up in the
 * activity's baseView, which must be a DraleLorGameActivity or the first cast throws.
 */
package app.activity.listeners;

import android.view.View;

import com.huwang.live.qisheng.R;
import com.prilaVo.BakeriaActivity;

import app.game.DraleLorGameActivity;

public class BakeriaShowCloseListener implements View.OnClickListener {
    public final BakeriaActivity activity;

    public BakeriaShowCloseListener(BakeriaActivity activity) {
        this.activity = activity;
    }

    /**
     * INVISIBLE rather than GONE keeps showmore's layout space, so nearby views do not shift.
     */
    @Override
    public void onClick(View v) {
        ((DraleLorGameActivity) activity.baseView).findView(R.id.closemore).setVisibility(View.VISIBLE);
        ((DraleLorGameActivity) activity.baseView).findView(R.id.morely).setVisibility(View.VISIBLE);
        ((DraleLorGameActivity) activity.baseView).findView(R.id.showmore).setVisibility(View.INVISIBLE);
    }
}
