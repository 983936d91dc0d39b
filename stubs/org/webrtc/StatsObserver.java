package org.webrtc;

/**
 * Stand-in for WebRTC's StatsObserver: receives the legacy stats reports.
 */
public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
