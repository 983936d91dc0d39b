/*
 * Two calls: one starts the keep-alive service, the other stops it.
 */
package app.listener;

/**
 * 房间在前台时的保活服务 (GrayService)。
 */
public interface DialogListener {
    void startGrayService();

    void stopGrayService();
}
