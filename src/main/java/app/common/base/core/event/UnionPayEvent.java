package app.common.base.core.event;

/**
 * Asks the lobby to start a UnionPay order (tn); payload is the server's answer for it.
 */
public class UnionPayEvent {
    public String payload;

    public UnionPayEvent(String payload) {
        this.payload = payload;
    }
}
