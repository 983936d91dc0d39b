/*
 * Builds a borderless nickname form. Its confirm button trims the entered text and rejects it when
 * AppUtils.isEmpty reports it empty. Otherwise it closes the window, then passes the trimmed name
 * to whichever listener was set last.
 */
package com.gz.goldcoin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;

import com.gz.goldcoin.R;

import common.util.AppUtils;

/**
 * Asks for a new nickname. 确定 hands the text to the listener and closes; an empty text is
 * refused with a toast.
 */
public class UserNameEditDialog extends Dialog {
    public OnClickSubmitListener onClickSubmitListener;

    public UserNameEditDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttl_dialog_user_name_edit);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        EditText nameEt = findViewById(R.id.et_name);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            String name = nameEt.getText().toString().trim();
            if (AppUtils.isEmpty(name)) {
                AppUtils.showToast(getContext(), "请输入昵称");
                return;
            }
            // The dialog is dismissed before the listener runs, so anything the listener opens or
            // updates happens after this window is gone; with no listener set the name is dropped.
            dismiss();
            if (onClickSubmitListener != null) {
                onClickSubmitListener.onClickSubmit(name);
            }
        });
    }

    public void setOnClickSubmitListener(OnClickSubmitListener listener) {
        this.onClickSubmitListener = listener;
    }

    public interface OnClickSubmitListener {
        void onClickSubmit(String msg);
    }
}
