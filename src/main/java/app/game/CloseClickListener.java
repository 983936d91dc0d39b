/*
 * Click handler that asks the held GameActivity to show its leave dialog, always passing false.
 */
package app.game;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {

    public final GameActivity activity;

    public CloseClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showLeaveDialog(false);
    }
}
