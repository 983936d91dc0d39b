/*
 * Builds a confirm dialog with a title from ttl_dialog_common_toast_with_title and puts the
 * message in tv_msg. Each button dismisses first and then, if a listener is set, reports which
 * button was pressed. Closing the dialog any other way reports nothing.
 */
package com.gz.goldcoin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gz.goldcoin.R;

/**
 * "提示" with a message, "确定" and "取消". Either button closes it and tells the listener which
 * one was pressed (true for "确定"). setNoCancel hides "取消".
 */
public class CommonToastWithTitleDialog extends Dialog {
    /**
     * Optional; it may be set at any time before a button is pressed.
     */
    public onOkclickListener mListener;

    public interface onOkclickListener {
        void onClick(boolean isOk);
    }

    public CommonToastWithTitleDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttl_dialog_common_toast_with_title);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(false);
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(true);
            }
        });
    }

    /**
     * The views exist once the constructor has run, so this can be called straight after
     * construction; the cancel button then takes no space.
     */
    public void setNoCancel() {
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
    }

    public void setOnOkclickListener(onOkclickListener listener) {
        this.mListener = listener;
    }
}
