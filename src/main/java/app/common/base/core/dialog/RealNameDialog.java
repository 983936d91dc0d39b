/*
 * Collects a name and an ID card number and rejects empty trimmed input with a toast. Valid input
 * is posted, with the logged-in user id, to realNameAuth.
 */
package app.common.base.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.R;

import app.ui.game.panel.SubmitListener;
import common.util.AppUtils;
import lib.shared.app.core.UserManager;

/**
 * Real-name form: name and ID card number. The button sends both to the server (realNameAuth);
 * once it agrees the dialog closes, shows its message and calls listener (or submitListener, the
 * name other callers give it) when one is set. A refusal is shown and the form stays.
 */
public class RealNameDialog extends Dialog {
    /**
     * Both listeners may be set. On success listener runs before submitListener, and a null one is
     * skipped.
     */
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
            // The name is checked before the ID card, so each tap reports only the first empty
            // field.
            if (nameEt.getText().toString().trim().isEmpty()) {
                AppUtils.showToast(getContext(), "请输入真实姓名");
                return;
            }
            if (idCardEt.getText().toString().trim().isEmpty()) {
                AppUtils.showToast(getContext(), "请输入身份证号");
                return;
            }
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserManager.getInstance().getUserId());
            // The values are trimmed again here, just as in the checks, so surrounding spaces are
            // never sent.
            body.add("real_name", nameEt.getText().toString().trim());
            body.add("id_card", idCardEt.getText().toString().trim());
            ApiUtil.getTtlApi().realNameAuth(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {
                    // dismiss comes before the toast and the listeners, so the callbacks run after
                    // the dialog has started closing.
                    dismiss();
                    AppUtils.showToast(getContext(), msg);
                    if (listener != null) {
                        listener.onSubmit();
                    }
                    if (submitListener != null) {
                        submitListener.onSubmit();
                    }
                }

                @Override
                public void onFailure(String msg, String errorCode) {
                    // On refusal the dialog stays open with the entered text, and no listener is
                    // called.
                    AppUtils.showToast(getContext(), msg);
                }
            });
        });
    }
}
