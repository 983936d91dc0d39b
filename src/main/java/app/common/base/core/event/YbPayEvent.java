package app.common.base.core.event;

/**
 * Asks the lobby to start a Yb payment; payload is the server's answer for it.
 */
public class YbPayEvent {
    public String payload;

    public YbPayEvent(String payload) {
        this.payload = payload;
    }
}
