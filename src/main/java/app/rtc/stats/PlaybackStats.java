package app.rtc.stats;

import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCStatsReport;

import java.util.concurrent.TimeUnit;

public class PlaybackStats implements WebRtcReporter.StatsSource {

    /**
     * volatile lets the reporter read the flags from another thread without locking. The reporter
     * treats (stateFlags & 3) == 3 as playing.
     */
    public volatile int stateFlags = 0;

    public StatsSnapshot previousSnapshot;
    public StatsSnapshot currentSnapshot;

    public final LEBWebRTCStatsReport liveReport = new LEBWebRTCStatsReport();

    /**
     * The copy is made while holding liveReport's lock. Writers must lock liveReport for the copy
     * to be consistent.
     */
    public LEBWebRTCStatsReport snapshot() {
        synchronized (liveReport) {
            return new LEBWebRTCStatsReport(liveReport);
        }
    }

    public static class StatsSnapshot {
        public long timestampUs;
        public long baseTimestampUs;
        public long bytesSent;
        public long packetsLost;
        public long packetsReceived;
        public long bytesReceived;
        public long nacksSent;
        public long framesDecoded;
        public long framesDropped;

        public long delayMs;

        public long framesReceived;
        public long jitterBufferDelayMs;
        public long framesRendered;

        public long decodeFps;
        public long renderFps;

        public long audioPacketsLost;
        public long audioPacketsReceived;
        public long audioBytes;
        public long audioNacks;

        public double frozenRate;
        public double playTimeRatio;

        public int sampleCount;
        public int streamCount;

        /**
         * Frames decoded per second between two snapshots. For example, 60 frames over 2,000,000
         * µs gives 30.0. Equal timestamps divide by zero and give Infinity or NaN.
         */
        public static float averageFrameRate(StatsSnapshot prev, StatsSnapshot next) {
            float dt = (next.timestampUs - prev.timestampUs) / (float) TimeUnit.SECONDS.toMicros(1);
            return (next.framesDecoded - prev.framesDecoded) / dt;
        }

        public static long bitrate(StatsSnapshot prev, StatsSnapshot next) {
            long dt = next.timestampUs - prev.timestampUs;
            if (dt == 0)
                return 0;
            // Bits per second. For example, 250,000 bytes over 1,000,000 µs gives 2,000,000.
            // Multiplying before dividing keeps integer precision.
            return (next.bytesReceived - prev.bytesReceived) * 8 * TimeUnit.SECONDS.toMicros(1) / dt;
        }
    }

}
