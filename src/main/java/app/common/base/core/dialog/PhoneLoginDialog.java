/*
 * Collects a phone number and a code and checks that both are non-empty after trimming. It then
 * either hands them to a listener or posts them, with the logged-in user id, to the bindPhone
 * endpoint. submitListener is read when the button is tapped, so it must be set before that tap.
 */
package app.common.base.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.R;

import common.util.AppUtils;
import lib.shared.app.core.UserManager;

/**
 * Phone number and verification code form. "登录" hands both to submitListener and closes the
 * dialog; with no listener (the lobby's bind-phone prompt) it binds the phone to the logged-in
 * account (bindPhone) and closes once the server agrees. With canClose false there is no cancel
 * button and the back key does not close it.
 */
public class PhoneLoginDialog extends Dialog {
    public LoginSubmitListener submitListener;

    public interface LoginSubmitListener {
        void execute(String phone, String code);
    }

    public PhoneLoginDialog(Context context, boolean canClose) {
        // The short constructor uses the default title and an empty tip, and the empty tip hides
        // the tip line.
        this(context, canClose, "手机号登录", "");
    }

    public PhoneLoginDialog(Context context, boolean canClose, String title, String tips) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_phone_login);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With canClose false, back and outside touches do not cancel and the cancel button is
        // hidden, so only a successful submit closes the dialog.
        setCancelable(canClose);

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView tipsTv = findViewById(R.id.tv_tips);
        tipsTv.setText(tips);
        tipsTv.setVisibility(tips.isEmpty() ? View.GONE : View.VISIBLE);
        EditText phoneEt = findViewById(R.id.et_phone);
        EditText codeEt = findViewById(R.id.et_code);
        View cancelTv = findViewById(R.id.tv_cancel);
        cancelTv.setVisibility(canClose ? View.VISIBLE : View.GONE);
        cancelTv.setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            String phone = phoneEt.getText().toString().trim();
            String code = codeEt.getText().toString().trim();
            // Checks run in order, so an empty phone is reported first, and nothing is sent until
            // both fields have text.
            if (phone.isEmpty()) {
                AppUtils.showToast(getContext(), "请输入手机号");
                return;
            }
            if (code.isEmpty()) {
                AppUtils.showToast(getContext(), "请输入验证码");
                return;
            }
            // When a listener is set, the dialog closes before the listener is called and no
            // request is made.
            if (submitListener != null) {
                dismiss();
                submitListener.execute(phone, code);
                return;
            }
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserManager.getInstance().getUserId());
            body.add("user_phone", phone);
            body.add("phone_code", code);
            ApiUtil.getTtlApi().bindPhone(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {
                    // The dialog closes only on success. On failure the server's message is shown
                    // and the form stays open, so the user can try again.
                    dismiss();
                    AppUtils.showToast(getContext(), msg);
                }

                @Override
                public void onFailure(String msg, String errorCode) {
                    AppUtils.showToast(getContext(), msg);
                }
            });
        });
    }
}
