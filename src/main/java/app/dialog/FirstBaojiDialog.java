package app.dialog;

import android.app.Activity;

import com.game.bean.GameStartReturn;

/**
 * Tells the player that the charter (包机) has started on this machine.
 */
public class FirstBaojiDialog extends MessageDialog {

    public FirstBaojiDialog(Activity activity, GameStartReturn.GameUserBaoJiStart baoJiStart) {
        super(activity, "包机", "包机已开始，包机期间机器由您独享。", "知道了", true);
    }
}
