package com.gz.goldcoin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.gz.goldcoin.R;

/**
 * Welcome window for a new player (UserInfo is_new set). Closing it runs the function given to
 * doSomething, which moves a popup sequence on.
 */
public class NewPlayerDialog extends Dialog {
    public NewPlayerCloseFunction closeFunction;

    public interface NewPlayerCloseFunction {
        void execute();
    }

    public NewPlayerDialog(Context context, String isNew) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttl_dialog_new_player);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.tv_submit).setOnClickListener(v -> dismiss());
        setOnDismissListener(dialog -> {
            if (closeFunction != null) {
                closeFunction.execute();
            }
        });
    }

    public void doSomething(NewPlayerCloseFunction function) {
        this.closeFunction = function;
    }
}
