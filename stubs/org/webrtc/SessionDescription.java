package org.webrtc;

/**
 * Stand-in for WebRTC's SessionDescription: an SDP text and whether it is an offer or an answer.
 */
public class SessionDescription {
    public enum Type {
        OFFER,
        ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
