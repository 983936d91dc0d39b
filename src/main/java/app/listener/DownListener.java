package app.listener;

/**
 * 抓娃娃结果弹窗：true 再来一局，false 下机。
 */
public interface DownListener {
    void onDownChanged(boolean isDown);
}
