package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.example.bean.JpWheelBean;
import com.gz.common.R;

/**
 * The JP wheel ("JP大转盘") window, opened with the server's getJpWheelInfo answer: the
 * activity's name and its JP pool. Its button closes it and calls callback.execute when one is set.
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
        ((TextView) findViewById(R.id.tv_title)).setText(bean.getName());
        ((TextView) findViewById(R.id.tv_msg)).setText("JP奖池：" + bean.getJp_pool() + "金币");
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.execute();
            }
        });
    }
}
