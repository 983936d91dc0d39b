package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.gz.common.R;

/**
 * A spinner with "加载中…" shown while a request runs. A touch outside does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }
}
