/*
 * Asks the user to confirm going back and reports the answer through BackConfirmCallback. An
 * optional "text" argument can replace the message. Only the ok button counts as confirm; close
 * and the back layout both count as cancel, and every click dismisses. setCancelable(false) keeps
 * the back key and outside touches from closing the dialog, so a click is the only way out.
 */
package app.recharge.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huwang.live.qisheng.R;

import androidx.fragment.app.DialogFragment;

public class BackConfirmDialog extends DialogFragment implements View.OnClickListener {

    public BackConfirmCallback callback;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_normal_ok) {
            if (callback != null) {
                callback.onConfirm();
            }
            dismiss();
        } else {
            if (callback != null) {
                callback.cancel();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_back, container, false);

        // Arguments are optional here. Without a non-empty text, the layout's own message and
        // description visibility stay as inflated.
        if (getArguments() != null) {
            String text = getArguments().getString("text");
            if (null != text && !text.equals("")) {
                TextView tvText = dialogView.findViewById(R.id.tv);
                tvText.setText(text);
                // The extra description line is shown only when the text contains "出票".
                if (text.contains("出票")) {
                    dialogView.findViewById(R.id.tv_descrip).setVisibility(View.VISIBLE);
                } else {
                    dialogView.findViewById(R.id.tv_descrip).setVisibility(View.GONE);
                }
            }
        }

        dialogView.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_normal_close).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_back_layout).setOnClickListener(this);
        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public interface BackConfirmCallback {
        void onConfirm();
        void cancel();
    }
}
