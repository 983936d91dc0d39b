package app.game.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bean.GameItem;
import com.gz.common.R;

import common.util.AppUtils;

/**
 * Fault report of a machine ("机器报修"): a reason to pick and an optional description. "提交"
 * closes it and hands the text to the listener, which has the room capture the video frame and
 * send the report with it.
 */
public class FixMessageDialog extends Dialog {
    public Callback listener;

    public interface Callback {
        void onFixMessage(String message);
    }

    public FixMessageDialog(Activity activity, GameItem gameItem) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_machine_fix);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView) findViewById(R.id.tv_title)).setText("机器报修（" + gameItem.data.getMachine_name() + "）");
        RadioGroup reasonRg = findViewById(R.id.rg_reason);
        EditText msgEt = findViewById(R.id.et_msg);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            RadioButton reasonRb = findViewById(reasonRg.getCheckedRadioButtonId());
            String text = msgEt.getText().toString().trim();
            if (reasonRb == null && text.isEmpty()) {
                AppUtils.showToast(getContext(), "请选择或填写故障原因");
                return;
            }
            String message = reasonRb == null ? text
                    : text.isEmpty() ? reasonRb.getText().toString() : reasonRb.getText() + "：" + text;
            dismiss();
            Callback callback = getCallback();
            if (callback != null) {
                callback.onFixMessage(message);
            }
        });
    }

    /**
     * The listener the caller set; subclasses whose callers give it another name return theirs.
     */
    protected Callback getCallback() {
        return listener;
    }
}
