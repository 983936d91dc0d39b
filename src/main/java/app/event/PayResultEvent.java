package app.event;

/**
 * Outcome of a payment: 0 success, 1 error, 2 cancel.
 */
public class PayResultEvent {
    public int code;

    public PayResultEvent(int code) {
        this.code = code;
    }
}
