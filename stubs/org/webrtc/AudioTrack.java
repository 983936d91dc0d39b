package org.webrtc;

/**
 * Stand-in for WebRTC's AudioTrack (native): keeps the playout volume it is given.
 */
public class AudioTrack extends MediaStreamTrack {
    private double volume = 1.0;

    public void setVolume(double volume) {
        this.volume = volume;
    }
}
