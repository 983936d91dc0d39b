package app.view.popup.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;

import com.example.bean.HappyTimeBean;
import com.gz.common.R;

import common.util.AppUtils;

/**
 * The "彩金灯牌" window shown while happy time is on. The player types a machine number and
 * "进入" hands it to listener.onEnterRoom, which enters that machine's room. The bean's info is
 * toasted by the caller.
 */
public class HappyTimeDialog extends Dialog {
    public EnterRoomListener listener;

    public interface EnterRoomListener {
        void onEnterRoom(String api);
    }

    public HappyTimeDialog(Context context, HappyTimeBean bean) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_happy_time);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        EditText machineEt = findViewById(R.id.et_machine);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            String machineId = machineEt.getText().toString().trim();
            if (machineId.isEmpty()) {
                AppUtils.showToast(getContext(), "请输入机器编号");
                return;
            }
            dismiss();
            if (listener != null) {
                listener.onEnterRoom(machineId);
            }
        });
    }
}
