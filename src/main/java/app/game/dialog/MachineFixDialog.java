package app.game.dialog;

import android.app.Activity;

import com.bean.GameItem;

/**
 * The fault report (FixMessageDialog) as most rooms open it.
 */
public class MachineFixDialog extends FixMessageDialog {
    public MachineFixDialog(Activity activity, GameItem gameItem) {
        super(activity, gameItem);
    }
}
