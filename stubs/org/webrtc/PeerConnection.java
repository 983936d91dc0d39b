// Stand-in for WebRTC's PeerConnection (native library).
package org.webrtc;

import java.util.HashMap;

/**
 * Stand-in for WebRTC's PeerConnection (native). No media flows: applying the remote answer
 * succeeds at once, and a stats poll reports the time with no inbound streams.
 */
public class PeerConnection {
    public void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
        observer.onSetSuccess();
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        callback.onStatsDelivered(new RTCStatsReport(System.currentTimeMillis() * 1000.0, new HashMap<>()));
    }

    public boolean getStats(StatsObserver observer, MediaStreamTrack track) {
        observer.onComplete(new StatsReport[0]);
        return true;
    }

    /** Nothing native to close here. */
    public void close() {
    }

    /** Nothing native to free here. */
    public void dispose() {
    }
}
