package app.module.feature.listener;

import app.model.OrderType;

/**
 * 机器指令的结果 (doll_WanShengYe.do 等)，由 ModuleRegistry 转给已注册的房间。
 */
public interface CommandResultListener {

    /**
     * @param info      服务器提示
     * @param status    "1" 成功，"-1" 余额不足，"-2" 不在直播间，"-3"/"-4" 退币失败
     * @param cionCount 得到的币数
     * @param cost      余额
     */
    void showResult(String info, String status, String cionCount, String cost, OrderType orderType);

    /** 请求失败 */
    void showError();

    /** 发炮的空回复 */
    void showEmpty();
}
