package com.gz.goldcoin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.gz.goldcoin.R;

/**
 * First-run notice about the user agreement and privacy policy. "不同意" calls onCancel and
 * "同意" calls onAgree; both close it. It cannot be closed otherwise.
 */
public class LoginTipsDialog extends Dialog {
    public OnLoginTipImpl mListener;

    public interface OnLoginTipImpl {
        void onCancel();

        void onAgree();
    }

    public LoginTipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttl_dialog_login_tips);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onAgree();
            }
        });
    }

    public void setOnClickSubmitListener(OnLoginTipImpl listener) {
        this.mListener = listener;
    }
}
