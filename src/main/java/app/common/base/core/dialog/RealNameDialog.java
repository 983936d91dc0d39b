package app.common.base.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.gz.common.R;

import app.ui.game.panel.SubmitListener;
import common.util.AppUtils;

/**
 * Real-name form: name and ID card number. The button closes the dialog and calls listener (or
 * submitListener, the name other callers give it) when one is set.
 */
public class RealNameDialog extends Dialog {
    public SubmitListener listener;
    public SubmitListener submitListener;

    public RealNameDialog(Context context, String title, String btn) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_real_name);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        EditText nameEt = findViewById(R.id.et_name);
        EditText idCardEt = findViewById(R.id.et_id_card);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        TextView submitTv = findViewById(R.id.tv_submit);
        submitTv.setText(btn);
        submitTv.setOnClickListener(v -> {
            if (nameEt.getText().toString().trim().isEmpty()) {
                AppUtils.showToast(getContext(), "请输入真实姓名");
                return;
            }
            if (idCardEt.getText().toString().trim().isEmpty()) {
                AppUtils.showToast(getContext(), "请输入身份证号");
                return;
            }
            dismiss();
            if (listener != null) {
                listener.onSubmit();
            }
            if (submitListener != null) {
                submitListener.onSubmit();
            }
        });
    }
}
