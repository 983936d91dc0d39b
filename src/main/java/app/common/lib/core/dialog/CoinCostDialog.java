package app.common.lib.core.dialog;

import android.content.Context;

import app.dialog.MessageDialog;
import app.ui.game.panel.view.event.EventCallback;

/**
 * Shows the balance before auto push ("自动投币"). type is the caller's kind of push (3 at the
 * only caller).
 */
public class CoinCostDialog extends MessageDialog {
    public EventCallback coinCostListener;
    public final int type;

    public CoinCostDialog(Context context, int userCost, int type) {
        super(context, "自动投币", "当前余额：" + userCost + "币\n自动投币将按每次投币扣除，余额不足时自动停止。", "确定", true);
        this.type = type;
    }
}
