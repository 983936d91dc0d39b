package org.webrtc;

/**
 * Stand-in for WebRTC's MediaStreamTrack (libjingle_peerconnection, a native library that cannot run
 * on the JVM): a track that is only switched on and off.
 */
public class MediaStreamTrack {
    private boolean enabled = true;

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }
}
