package app.game.dialog;

import android.app.Activity;

import com.bean.GameItem;

/**
 * The fault report (FixMessageDialog) as BakeriaActivity opens it.
 */
public class MachineRepairDialog extends FixMessageDialog {
    public MachineRepairDialog(Activity activity, GameItem gameItem) {
        super(activity, gameItem);
    }
}
