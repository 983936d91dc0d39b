/*
 * Shows a failure notice whose ok button and back layout both end the game. When callback is set,
 * onClick takes the fragment of the ServerErrorListener behind it, sends RoomAction.OUT_GAME and
 * calls finishGameHost. The dialog is dismissed whether or not callback is set.
 */
package app.recharge.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.evvenor.room.ServerErrorListener;
import app.game.openfire.OpenFireFragment;
import app.room.RoomAction;

import com.huwang.live.qisheng.R;

import androidx.fragment.app.DialogFragment;

public class OutMoneyFailDialog extends DialogFragment implements View.OnClickListener{

    public OutMoneyFailListener callback;

    @Override
    public void onClick(View v) {
        if (this.callback != null) {
            // Both casts are unchecked, so callback must be a ServerErrorListener whose fragment
            // is an OpenFireFragment, or a ClassCastException is thrown.
            OpenFireFragment fragment = (OpenFireFragment) ((ServerErrorListener) callback).fragment;
            fragment.sendRoomAction(RoomAction.OUT_GAME);
            fragment.finishGameHost();
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_out_money_fail, container, false);
        dialogView.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_back_layout).setOnClickListener(this);
        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Declares no methods; onClick depends only on the runtime type of the object behind it.
     */
    public interface OutMoneyFailListener {

    }
}
