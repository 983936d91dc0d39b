package app.common.base.core.event;

/**
 * Asks the lobby to start a WeChat mini-program payment; payload is the server's answer for it.
 */
public class WechatMiniPayEvent {
    public String payload;

    public WechatMiniPayEvent(String payload) {
        this.payload = payload;
    }
}
