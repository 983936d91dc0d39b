/*
 * Two callbacks: one for a low balance, one for a long press.
 */
package app.listener;

/**
 * 余额不足时去充值，长按投币键时打开自动推币设置。
 */
public interface LowBalanceListener {
    void onLowBalance();

    void onLongPress();
}
