package org.webrtc;

/**
 * Stand-in for WebRTC's SdpObserver: told when a session description has been applied.
 */
public interface SdpObserver {
    void onSetSuccess();
}
