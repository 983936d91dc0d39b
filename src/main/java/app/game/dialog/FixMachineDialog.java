package app.game.dialog;

import android.app.Activity;

import com.bean.GameItem;

/**
 * The fault report (FixMessageDialog) as PrilaVoActivity opens it; its listener is fixListener.
 */
public class FixMachineDialog extends FixMessageDialog {
    public Callback fixListener;

    public FixMachineDialog(Activity activity, GameItem gameItem) {
        super(activity, gameItem);
    }

    @Override
    protected Callback getCallback() {
        return fixListener;
    }
}
