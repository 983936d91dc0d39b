package game.client.base.core.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of a dialog drawn from one layout: shown, it sets initLayoutId() as its content and then
 * runs initView().
 */
public abstract class EndRoomTask extends Dialog {

    public EndRoomTask(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initLayoutId());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    public abstract int initLayoutId();

    public abstract void initView();
}
