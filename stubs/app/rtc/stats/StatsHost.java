// Stand-in for the LEB WebRTC SDK client that the stats classes read (native WebRTC).
package app.rtc.stats;

import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCEvents;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCParameters;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import media.view.TextureViewRenderer;

import org.webrtc.EglBase;

/**
 * Stand-in for the LEB WebRTC SDK's client (signalling state, peer connection and stats polling
 * over native WebRTC). start creates a receive-only offer and hands it to the app through
 * onEventOfferCreated; when the app sets the server's answer the stream counts as connected, the
 * renderer shows its placeholder frame and StatsCollector polls every stats period until stop.
 */
public class StatsHost {
    /** Offer of a receive-only audio and video session. */
    public static final String OFFER_SDP = "v=0\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=recvonly\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=recvonly\r\n";

    public LEBWebRTCEvents.ConnectionState connectionState;
    public PeerConnectionWrapper peerWrapper;
    public final PlaybackStats playbackStats = new PlaybackStats();
    public final LEBWebRTCEvents listener;

    private final LEBWebRTCParameters parameters;
    private final TextureViewRenderer renderer;
    private ScheduledExecutorService executor;

    public StatsHost(LEBWebRTCParameters parameters, TextureViewRenderer renderer, EglBase eglBase,
                     LEBWebRTCEvents listener) {
        this.parameters = parameters;
        this.renderer = renderer;
        this.listener = listener;
    }

    public void start() {
        connectionState = LEBWebRTCEvents.ConnectionState.STATE_BEGIN;
        peerWrapper = new PeerConnectionWrapper(this);
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "LEBWebRTCClient");
            thread.setDaemon(true);
            return thread;
        });
        connectionState = LEBWebRTCEvents.ConnectionState.STATE_OFFER_CREATED;
        listener.onEventOfferCreated(OFFER_SDP);
    }

    /** The server's answer is applied: the stream is up. */
    void onRemoteAnswerSet() {
        connectionState = LEBWebRTCEvents.ConnectionState.STATE_WEBRTC_CONNECTED;
        renderer.post(renderer::renderFrame);
        long period = parameters.getStatsReportPeriodInMs();
        executor.scheduleAtFixedRate(new StatsCollector(this), period, period, TimeUnit.MILLISECONDS);
    }

    /** Stops polling, then stops and releases the peer connection on the client's thread. */
    public void stop() {
        executor.execute(new StatsPollTask(this));
        executor.shutdown();
    }

    public void reportFirstFrameRenderDelay(long delayMs) {
        synchronized (playbackStats.report) {
            playbackStats.report.mFirstFrameRenderDelayMs = delayMs;
        }
        playbackStats.stateFlags |= 2;
    }

    public void reportStats(int downloadCount, int skippedDownloadCount, float fps, long avgResponseTimeMs,
                            long avgRenderTimeMs) {
        synchronized (playbackStats.report) {
            playbackStats.report.mVideoRenderReceived = downloadCount;
            playbackStats.report.mVideoRenderDropped = skippedDownloadCount;
            playbackStats.report.mVideoRenderFps = fps;
        }
    }
}
