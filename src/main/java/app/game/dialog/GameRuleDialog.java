package app.game.dialog;

import android.app.Activity;

import app.dialog.MessageDialog;

/**
 * How the fire rooms are played ("游戏规则"), for the machine numbered machineId.
 */
public class GameRuleDialog extends MessageDialog {

    public GameRuleDialog(Activity activity, String machineId) {
        super(activity, "游戏规则", "机器编号：" + machineId
                + "\n1. 点击“开始游戏”上机，每次投币扣除机器单价。"
                + "\n2. 投币、发炮、升级按键每按一次发送一次指令；长按可设置自动模式，再按一次取消。"
                + "\n3. 无操作倒计时剩余10秒时会提示是否继续，超时自动下机并结算。"
                + "\n4. 下机时按画面结算出币，如遇异常请使用报修。", "知道了", true);
    }
}
