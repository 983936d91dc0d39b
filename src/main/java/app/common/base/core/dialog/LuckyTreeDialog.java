package app.common.base.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.gz.common.R;

import app.activity.GameState;

/**
 * The lucky tree ("摇钱树"): shows the spins left from GameState.luckyTreeInfo. "摇一摇" asks the
 * server for a spin through GameState.requestLuckyTree, whose events refresh the lobby (a
 * refusal is shown there).
 * "去充值" closes the dialog and calls listener.execute when one is set.
 */
public class LuckyTreeDialog extends Dialog {
    public OnExecuteListener listener;

    public interface OnExecuteListener {
        void execute();
    }

    public LuckyTreeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lucky_tree);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView) findViewById(R.id.tv_msg)).setText("剩余次数：" + (GameState.hasSpinTimes() ? GameState.luckyTreeInfo.getSpinTimes() : "0"));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_go).setOnClickListener(v -> {
            dismiss();
            GameState.requestLuckyTree(getContext(), true);
        });
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.execute();
            }
        });
    }
}
