package app.common.base.core.event;

/**
 * Asks the lobby to start an Alipay order; payload is the server's answer for it.
 */
public class AliPayEvent {
    public String payload;

    public AliPayEvent(String payload) {
        this.payload = payload;
    }
}
