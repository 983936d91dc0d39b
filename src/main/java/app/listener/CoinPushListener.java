package app.listener;

/**
 * 房间按钮的音效：10 得币，11 投币/开始，3 下爪。
 */
public interface CoinPushListener {
    void onCoinEvent(int type);
}
