/*
 * Shows a result dialog whose text comes from resultText(), which subclasses override. Both
 * buttons go through choose, which closes the dialog and then tells listener whether the player
 * wants another round.
 */
package app.result.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gz.common.R;

import app.listener.DownListener;

/**
 * Result of a claw grab that missed. "再来一局" calls listener.onDownChanged(true) (play again),
 * "下机" onDownChanged(false) (leave the machine); both close it.
 */
public class FailDialogFragment extends DialogFragment {
    public DownListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
        // Back presses and outside taps do not close it, so it goes away only through one of the
        // two buttons.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_grab_result, container, false);
        ((TextView) dialogView.findViewById(R.id.tv)).setText(resultText());
        dialogView.findViewById(R.id.dialog_normal_ok).setOnClickListener(v -> choose(true));
        dialogView.findViewById(R.id.dialog_normal_close).setOnClickListener(v -> choose(false));
        return dialogView;
    }

    /**
     * Override point; the layout and buttons stay shared, only this text changes.
     */
    protected String resultText() {
        return "很遗憾，没有抓中";
    }

    /**
     * Dismisses first, then reports; with no listener, the choice only closes the dialog.
     */
    public void choose(boolean again) {
        dismiss();
        if (listener != null) {
            listener.onDownChanged(again);
        }
    }
}
