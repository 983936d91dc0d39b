package org.webrtc;

/**
 * Stand-in for WebRTC's Loggable: receives WebRTC's log lines.
 */
public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
