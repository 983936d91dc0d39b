/*
 * Shows a mail's title, time and content in ttl_dialog_email_detail. The only button dismisses it,
 * and the dismiss listener runs closeFunction on every close, including a cancel by back, so the
 * caller can open the next popup from there. mData keeps the shown mail for the dialog's life.
 */
package com.gz.goldcoin.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.example.bean.EmailDetailBean;
import com.gz.goldcoin.R;

/**
 * One popup mail (title, time, content), opened with the server's getEmailDetails answer. Closing
 * it runs the function given to doSomething, which moves the popup sequence on.
 */
public class EmailDetailDialog extends Dialog {
    public EmailDetailBean.EmailDetailData mData;
    public CloseFunction closeFunction;

    public interface CloseFunction {
        void execute();
    }

    public EmailDetailDialog(Activity activity, EmailDetailBean.EmailDetailData data) {
        super(activity);
        mData = data;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttl_dialog_email_detail);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) findViewById(R.id.tv_title)).setText(data.getMail_title());
        ((TextView) findViewById(R.id.tv_time)).setText(data.getMail_time());
        ((TextView) findViewById(R.id.tv_msg)).setText(data.getMail_content());
        findViewById(R.id.tv_submit).setOnClickListener(v -> dismiss());
        setOnDismissListener(dialog -> {
            if (closeFunction != null) {
                closeFunction.execute();
            }
        });
    }

    /**
     * Only stores the function; a function set after the dialog has closed is not run.
     */
    public void doSomething(CloseFunction function) {
        this.closeFunction = function;
    }
}
