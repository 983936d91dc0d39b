/*
 * Task dialog callback that calls openRecharge on the held GameActivity each time it is executed.
 */
package app.game;

import app.view.popup.game.dialog.TaskDialog;

public class RefreshTask implements TaskDialog.Callback {
    public final GameActivity activity;

    public RefreshTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.openRecharge();
    }
}
