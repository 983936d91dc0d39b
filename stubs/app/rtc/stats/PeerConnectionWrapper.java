// Stand-in for the LEB WebRTC SDK's peer-connection wrapper (native WebRTC).
package app.rtc.stats;

import org.webrtc.AudioTrack;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;

/**
 * Stand-in for the LEB WebRTC SDK's peer-connection client (native WebRTC underneath): one
 * receive-only connection with its audio track. Applying the remote answer connects the stream.
 */
public class PeerConnectionWrapper {
    public final PeerConnection connection = new PeerConnection();
    public final AudioTrack track = new AudioTrack();
    public final SdpObserver sdpObserver;

    public PeerConnectionWrapper(StatsHost host) {
        sdpObserver = host::onRemoteAnswerSet;
    }

    /** No media flows through the stand-in, so there is nothing to hold back while paused. */
    public void setPaused(boolean paused) {
    }

    public void stop() {
        connection.close();
    }

    public void release() {
        connection.dispose();
    }
}
