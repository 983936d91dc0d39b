/*
 * On click, reveals closemore and morely and hides showmore inside the activity's baseView cast to
 * CircusGameActivity; the cast throws if baseView is any other type. showmore is INVISIBLE, so it
 * keeps its layout space.
 */
package app.activity.listeners;

import android.view.View;

import com.huwang.live.qisheng.R;
import com.prilaVo.CircusActivity;

import app.game.CircusGameActivity;

public class CircusShowCloseListener implements View.OnClickListener {
    public final CircusActivity activity;

    public CircusShowCloseListener(CircusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((CircusGameActivity) activity.baseView).findView(R.id.closemore).setVisibility(View.VISIBLE);
        ((CircusGameActivity) activity.baseView).findView(R.id.morely).setVisibility(View.VISIBLE);
        ((CircusGameActivity) activity.baseView).findView(R.id.showmore).setVisibility(View.INVISIBLE);
    }
}
