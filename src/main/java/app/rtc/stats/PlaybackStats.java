/*
 * Holds playback state shared between threads: a volatile bit field that gates reporting, an SDK
 * stats report guarded by its own monitor, and a Sample type of raw counters with static helpers
 * that turn two samples into rates. WebRtcReporter reads stateFlags and calls snapshot to get a
 * copy of report made under that lock.
 */
package app.rtc.stats;

import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCStatsReport;

import java.util.concurrent.TimeUnit;

public class PlaybackStats implements WebRtcReporter.StatsSource {

    /**
     * Volatile so that flag changes made on one thread are seen by readers on another.
     * WebRtcReporter only reports when both low bits are set, that is when stateFlags & 3 == 3.
     */
    public volatile int stateFlags = 0;

    public Sample firstSample;
    public Sample lastSample;

    public final LEBWebRTCStatsReport report = new LEBWebRTCStatsReport();

    /**
     * The copy is made while holding report's lock. Writers must lock report for the copy
     * to be consistent.
     */
    public LEBWebRTCStatsReport snapshot() {
        synchronized (report) {
            return new LEBWebRTCStatsReport(report);
        }
    }

    public static class Sample {
        public long timestampUs;
        public long baseTimestampUs;
        public long bytesSent;
        public long videoPacketsLost;
        public long videoPacketsReceived;
        public long videoBytesReceived;
        public long videoNacksSent;
        public long framesDecoded;
        public long framesDropped;

        public long videoTargetDelayMs;
        public long videoMaxDecodeMs;
        public long videoRenderDelayMs;

        public long framesReceived;
        public long videoJitterBufferMs;
        public long framesRendered;

        public long decodeFps;
        public long renderFps;

        public long audioPacketsLost;
        public long audioPacketsReceived;
        public long audioBytesReceived;
        public long audioNacksSent;
        public long audioCurrentDelayMs;
        public long audioJitterBufferMs;

        public long frameWidth;
        public long frameHeight;
        public double totalFreezesDuration;
        public double totalFramesDuration;
        public long rttMs;

        public double frozenRate;
        public double playTimeRatio;

        public int sampleCount;
        public int streamCount;

        /**
         * Returns frames decoded per second between two samples. For example, prev at 1,000,000 us
         * with 100 frames and next at 3,000,000 us with 160 frames gives dt 2.0 s and 30 fps.
         * Because the division is in float, equal timestamps give Infinity or NaN rather than an
         * exception.
         */
        public static float decodeFps(Sample prev, Sample next) {
            float dt = (next.timestampUs - prev.timestampUs) / (float) TimeUnit.SECONDS.toMicros(1);
            return (next.framesDecoded - prev.framesDecoded) / dt;
        }

        /**
         * Returns bits per second from the byte delta, multiplying before dividing so integer
         * division loses little. For example, 250,000 bytes over 2,000,000 us gives
         * 250000*8*1000000/2000000 = 1,000,000. Equal timestamps return 0.
         */
        public static long videoBitrate(Sample prev, Sample next) {
            long dt = next.timestampUs - prev.timestampUs;
            if (dt == 0)
                return 0;
            return (next.videoBytesReceived - prev.videoBytesReceived) * 8 * TimeUnit.SECONDS.toMicros(1) / dt;
        }
    }

}
