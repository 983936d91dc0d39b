package app.ui.dialog;

import android.app.Activity;

import app.common.base.core.dialog.GiftDialog;

/**
 * The gift centre (GiftDialog) as a room's activity icon (link 109) opens it; "去充值" calls
 * callback.
 */
public class ActionDialog extends GiftDialog {
    public ActionCallback callback;

    public interface ActionCallback {
        void execute();
    }

    public ActionDialog(Activity activity) {
        super(activity);
        listener = () -> {
            if (callback != null) {
                callback.execute();
            }
        };
    }
}
