package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gz.common.R;

import app.ui.game.panel.SubmitListener;

/**
 * A notice with one button, its text from the "text" argument. "确定" closes it and calls
 * listener (or confirmListener, the name DraleLorFragment gives it) when one is set.
 */
public class NoticeDialog extends DialogFragment {
    public SubmitListener listener;
    public SubmitListener confirmListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_notice, container, false);
        ((TextView) dialogView.findViewById(R.id.tv)).setText(getArguments().getString("text"));
        dialogView.findViewById(R.id.dialog_normal_ok).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onSubmit();
            }
            if (confirmListener != null) {
                confirmListener.onSubmit();
            }
        });
        return dialogView;
    }
}
