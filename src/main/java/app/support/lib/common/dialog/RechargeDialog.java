package app.support.lib.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gz.common.R;

import app.activity.GameState;
import app.dialog.MessageDialog;

/**
 * The dragon-ball wheel ("龙珠转盘") of a room: the dragon balls collected on this machine
 * (GameState.pageSize, from the room's dragon_ball_raffle_num) and its price. With canRecharge
 * it offers "去充值", which opens the shop. refresh() shows the current count again.
 */
public class RechargeDialog extends MessageDialog {
    public OnActionListener listener;
    public final String machineId;
    public final int price;

    public interface OnActionListener {
    }

    public RechargeDialog(Context context) {
        this(context, "", 0, true);
    }

    public RechargeDialog(Context context, String machineId, int price, boolean canRecharge) {
        super(context, "龙珠转盘", "", canRecharge ? "去充值" : "确定", !canRecharge);
        this.machineId = machineId;
        this.price = price;
        submitListener = () -> {
            if (canRecharge) {
                try {
                    Class<?> rechargeClass = Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity");
                    context.startActivity(new Intent(context, rechargeClass));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
        showCount();
    }

    public void refresh() {
        showCount();
        show();
    }

    public void showCount() {
        String text = "当前龙珠数量：" + GameState.pageSize;
        if (price > 0) {
            text += "\n每局消耗：" + price + "币";
        }
        ((TextView) findViewById(R.id.tv_msg)).setText(text);
    }
}
