package com.gz.goldcoin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.example.bean.IndexBean;
import com.gz.goldcoin.R;

/**
 * The daily sign-in window the lobby opens while the index says is_signin 0. Title and button
 * text come from the caller.
 */
public class SinginDialog extends Dialog {

    public SinginDialog(Context context, IndexBean bean, String title, String btn) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttl_dialog_singin);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        TextView submitTv = findViewById(R.id.tv_submit);
        submitTv.setText(btn);
        submitTv.setOnClickListener(v -> dismiss());
    }
}
