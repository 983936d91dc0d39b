package com.example.event;

/**
 * EventBus event of the network layer: 401 asks for a new login; other statuses are the
 * EventType codes.
 */
public class HttpEvent {
    private int status;

    public HttpEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
