package app.common.base.core.event;

/**
 * Asks the lobby to start a YinSheng payment; payload is the server's answer for it.
 */
public class YinShengPayEvent {
    public String payload;

    public YinShengPayEvent(String payload) {
        this.payload = payload;
    }
}
