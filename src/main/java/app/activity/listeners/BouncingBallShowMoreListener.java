/*
 * On click, makes showmore visible and sets morely and closemore INVISIBLE, the reverse of the
 * show-close listeners. baseView must be a BouncingBallGameActivity; otherwise the first cast
 * throws ClassCastException before any view changes.
 */
package app.activity.listeners;

import android.view.View;

import com.huwang.live.qisheng.R;
import com.prilaVo.BouncingBallActivity;

import app.game.BouncingBallGameActivity;

public class BouncingBallShowMoreListener implements View.OnClickListener {
    public final BouncingBallActivity activity;

    public BouncingBallShowMoreListener(BouncingBallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((BouncingBallGameActivity) activity.baseView).findView(R.id.showmore).setVisibility(View.VISIBLE);
        ((BouncingBallGameActivity) activity.baseView).findView(R.id.morely).setVisibility(View.INVISIBLE);
        ((BouncingBallGameActivity) activity.baseView).findView(R.id.closemore).setVisibility(View.INVISIBLE);
    }
}
