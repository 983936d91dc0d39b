package org.webrtc;

/**
 * Stand-in for WebRTC's RTCStatsCollectorCallback: receives a standard stats report.
 */
public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
