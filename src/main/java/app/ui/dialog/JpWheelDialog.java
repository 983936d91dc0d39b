package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.example.bean.JpWheelBean;
import com.gz.common.R;

/**
 * The JP wheel ("JP大转盘") window, opened with the server's getJpWheelInfo answer. Its button
 * closes it and calls callback.execute when one is set.
 */
public class JpWheelDialog extends Dialog {
    public JpWheelBean mBean;
    public WheelCallback callback;

    public interface WheelCallback {
        void execute();
    }

    public JpWheelDialog(Context context, JpWheelBean bean) {
        super(context);
        mBean = bean;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_jp_wheel);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.execute();
            }
        });
    }
}
