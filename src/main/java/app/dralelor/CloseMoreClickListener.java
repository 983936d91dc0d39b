package app.dralelor;

import android.view.View;

import com.huwang.live.qisheng.R;

import app.game.GameActivity;

/**
 * closemore: collapses the extra button row; showmore is shown, morely and closemore keep their
 * space.
 */
public class CloseMoreClickListener implements View.OnClickListener {
    public final GameActivity<?> activity;

    public CloseMoreClickListener(GameActivity<?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.showmore).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.morely).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.closemore).setVisibility(View.INVISIBLE);
    }
}
