// Stand-in for WebRTC's RTCStats (native library).
package org.webrtc;

import java.util.Map;

/**
 * Stand-in for WebRTC's RTCStats: one stats object, its type and its members.
 */
public class RTCStats {
    private final String type;
    private final Map<String, Object> members;

    public RTCStats(String type, Map<String, Object> members) {
        this.type = type;
        this.members = members;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getMembers() {
        return members;
    }
}
