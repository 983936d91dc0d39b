package com.gz.goldcoin.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.example.bean.IndexBean;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;

/**
 * One lobby popup: the picture of an index icon (icon_img). Closing it runs the function given
 * to doSomething, which moves the popup sequence on.
 */
public class PopupTaskDialog extends Dialog {
    public PopUpCloseFunction closeFunction;

    public interface PopUpCloseFunction {
        void execute();
    }

    public PopupTaskDialog(Activity activity, IndexBean.indexIconList icon) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttl_dialog_popup_task);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        NetWorkImageView imageIv = findViewById(R.id.iv_img);
        imageIv.loadImage(icon.getIcon_img(), R.drawable.ttl_banner_default);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        setOnDismissListener(dialog -> {
            if (closeFunction != null) {
                closeFunction.execute();
            }
        });
    }

    public void doSomething(PopUpCloseFunction function) {
        this.closeFunction = function;
    }
}
