package app.dialog;

import android.app.Activity;

import com.game.bean.GameStartReturn;

import app.ui.game.panel.SubmitListener;

/**
 * Tells the player that the charter (包机) has ended. "确定" closes it and calls the listener,
 * which the rooms set under the names listener, callback, closeListener or baojiEndListener.
 */
public class BaojiEndDialog extends MessageDialog {
    public SubmitListener listener;
    public SubmitListener callback;
    public SubmitListener closeListener;
    public SubmitListener baojiEndListener;

    public BaojiEndDialog(Activity activity, GameStartReturn.GameUserBaoJiEnd baoJiEnd) {
        super(activity, "包机", "包机已结束，感谢您的支持！", "确定", true);
        submitListener = () -> {
            for (SubmitListener l : new SubmitListener[]{listener, callback, closeListener, baojiEndListener}) {
                if (l != null) {
                    l.onSubmit();
                }
            }
        };
    }
}
