package app.game;

import app.common.base.core.dialog.LuckyTreeDialog;

/**
 * "去充值" in the lucky-tree dialog: opens the recharge screen of the room.
 */
public class LuckyTreeListener implements LuckyTreeDialog.OnExecuteListener {
    public final GameActivity activity;

    public LuckyTreeListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.openRecharge();
    }
}
