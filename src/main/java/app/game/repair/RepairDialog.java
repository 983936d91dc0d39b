package app.game.repair;

import android.app.Activity;

import com.bean.GameItem;

import app.game.dialog.FixMessageDialog;

/**
 * The fault report (FixMessageDialog) as WaWaJiActivity opens it; its listener is callback.
 */
public class RepairDialog extends FixMessageDialog {
    public Callback callback;

    public RepairDialog(Activity activity, GameItem gameItem) {
        super(activity, gameItem);
    }

    @Override
    protected Callback getCallback() {
        return callback;
    }
}
