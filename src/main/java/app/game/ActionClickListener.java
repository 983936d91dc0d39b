package app.game;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final GameActivity activity;

    public ActionClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Delegates to the static GameActivity.showLuckyTreeDialog with the held activity.
        GameActivity.showLuckyTreeDialog(activity);
    }
}
