// Stand-in for WebRTC's RTCStatsReport (native library).
package org.webrtc;

import java.util.Map;

/**
 * Stand-in for WebRTC's RTCStatsReport: the stats objects of one poll, by id, and its time.
 */
public class RTCStatsReport {
    private final double timestampUs;
    private final Map<String, RTCStats> stats;

    public RTCStatsReport(double timestampUs, Map<String, RTCStats> stats) {
        this.timestampUs = timestampUs;
        this.stats = stats;
    }

    public double getTimestampUs() {
        return timestampUs;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
