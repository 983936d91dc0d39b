package app.common.base.core.event;

/**
 * Asks the lobby to start a WeChat Pay order; payload is the server's answer for it.
 */
public class WechatPayEvent {
    public String payload;

    public WechatPayEvent(String payload) {
        this.payload = payload;
    }
}
