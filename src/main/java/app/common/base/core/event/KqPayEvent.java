package app.common.base.core.event;

/**
 * Asks the lobby to start a Kq payment; payload is the server's answer for it.
 */
public class KqPayEvent {
    public String payload;

    public KqPayEvent(String payload) {
        this.payload = payload;
    }
}
