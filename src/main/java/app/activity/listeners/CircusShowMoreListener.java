/*
 * Undoes the show-close click: showmore becomes visible while morely and closemore turn INVISIBLE,
 * inside baseView cast to CircusGameActivity. The three views are looked up again on every click,
 * not cached.
 */
package app.activity.listeners;

import android.view.View;

import com.huwang.live.qisheng.R;
import com.prilaVo.CircusActivity;

import app.game.CircusGameActivity;

public class CircusShowMoreListener implements View.OnClickListener {
    public final CircusActivity activity;

    public CircusShowMoreListener(CircusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((CircusGameActivity) activity.baseView).findView(R.id.showmore).setVisibility(View.VISIBLE);
        ((CircusGameActivity) activity.baseView).findView(R.id.morely).setVisibility(View.INVISIBLE);
        ((CircusGameActivity) activity.baseView).findView(R.id.closemore).setVisibility(View.INVISIBLE);
    }
}
