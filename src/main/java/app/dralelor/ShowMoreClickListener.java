package app.dralelor;

import android.view.View;

import com.huwang.live.qisheng.R;

import app.game.GameActivity;

/**
 * showmore: expands the extra button row; closemore and morely are shown and showmore is hidden
 * but keeps its space.
 */
public class ShowMoreClickListener implements View.OnClickListener {
    public final GameActivity<?> activity;

    public ShowMoreClickListener(GameActivity<?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.closemore).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.morely).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.showmore).setVisibility(View.INVISIBLE);
    }
}
