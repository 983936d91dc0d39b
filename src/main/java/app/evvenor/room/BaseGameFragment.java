package app.evvenor.room;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.game.base.BaseGameActivity;
import app.recharge.dialog.BackConfirmDialog;
import common.util.AppUtils;

/**
 * Base of the fragments a BaseGameActivity shows over its video: the host activity, the root view
 * and the messages.
 */
public abstract class BaseGameFragment extends Fragment {
    /**
     * The leave confirmation that is open, one for all rooms; the last-time dialog closes it.
     */
    public static BackConfirmDialog backDialog;

    public BaseGameActivity gameActivity;
    public View rootView;
    public boolean isCounting;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        gameActivity = (BaseGameActivity) context;
    }

    public void showToast(String text) {
        AppUtils.showToast(gameActivity, text);
    }

    public void showErrorMessage(String text) {
        AppUtils.showToast(gameActivity, text);
    }
}
