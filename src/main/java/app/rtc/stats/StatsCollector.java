/*
 * Polls a peer connection for playback statistics and publishes them to the host's listener. run()
 * fires two requests. The standard stats callback builds a Sample from inbound-rtp, track and
 * candidate-pair entries, keeps the first as a session baseline and the latest as lastSample, and
 * fills the shared LEBWebRTCStatsReport under its lock. The legacy observer adds delay and
 * jitter-buffer figures onto lastSample and copies them into the report. Both work on
 * host.playbackStats, and the derived rates in the report start only with the second standard
 * delivery.
 */
package app.rtc.stats;

import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCStatsReport;

import java.math.BigInteger;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.webrtc.Logging;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

public class StatsCollector implements Runnable {

    /**
     * Supplies the peer wrapper, the shared PlaybackStats and the listener; run() reads
     * host.peerWrapper again before each of its two requests.
     */
    public final StatsHost host;

    @Override
    public void run() {

        PeerConnectionWrapper peerWrapper = host.peerWrapper;
        RTCStatsCollectorCallback statsCallback = new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport statsReport) {
                PlaybackStats stats = host.playbackStats;
                // A fresh sample per delivery, so a stats entry missing this round leaves the
                // field at whatever a new Sample starts with rather than carrying over the
                // previous reading.
                PlaybackStats.Sample sample = new PlaybackStats.Sample();
                sample.timestampUs = (long) statsReport.getTimestampUs();
                // Each matching entry overwrites the sample's fields, so if several streams of one
                // kind are present, whichever the map visits last wins.
                for (Map.Entry<String, RTCStats> entry : statsReport.getStatsMap().entrySet()) {
                    Map<String, Object> members = entry.getValue().getMembers();
                    String type = entry.getValue().getType();
                    // kind is null on entry types that lack it, and equalsIgnoreCase(null) returns
                    // false, so such entries can match only the candidate-pair branch.
                    String kind = (String) members.get("kind");
                    if ("inbound-rtp".equalsIgnoreCase(type) && "video".equalsIgnoreCase(kind)) {
                        if (members.get("packetsReceived") != null) {
                            // The casts expect the boxed types the stats map holds for each
                            // counter (Long here, Integer for packetsLost, BigInteger for
                            // bytesReceived); any other type throws ClassCastException inside the
                            // callback.
                            sample.videoPacketsReceived = (Long) members.get("packetsReceived");
                        }
                        if (members.get("packetsLost") != null) {
                            sample.videoPacketsLost = (Integer) members.get("packetsLost");
                        }
                        if (members.get("bytesReceived") != null) {
                            sample.videoBytesReceived = ((BigInteger) members.get("bytesReceived")).longValue();
                        }
                        if (members.get("nackCount") != null) {
                            sample.videoNacksSent = (Long) members.get("nackCount");
                        }
                    }
                    if ("inbound-rtp".equalsIgnoreCase(type) && "audio".equalsIgnoreCase(kind)) {
                        if (members.get("packetsReceived") != null) {
                            sample.audioPacketsReceived = (Long) members.get("packetsReceived");
                        }
                        if (members.get("packetsLost") != null) {
                            sample.audioPacketsLost = (Integer) members.get("packetsLost");
                        }
                        if (members.get("bytesReceived") != null) {
                            sample.audioBytesReceived = ((BigInteger) members.get("bytesReceived")).longValue();
                        }
                        if (members.get("nackCount") != null) {
                            sample.audioNacksSent = (Long) members.get("nackCount");
                        }
                    }
                    // The track entry supplies resolution, frame counters and the cumulative
                    // freeze and frame durations, which are in seconds.
                    if ("track".equalsIgnoreCase(type) && "video".equalsIgnoreCase(kind)) {
                        if (members.get("frameWidth") != null) {
                            sample.frameWidth = (Long) members.get("frameWidth");
                        }
                        if (members.get("frameHeight") != null) {
                            sample.frameHeight = (Long) members.get("frameHeight");
                        }
                        if (members.get("framesReceived") != null) {
                            sample.framesReceived = (Long) members.get("framesReceived");
                        }
                        if (members.get("framesDecoded") != null) {
                            sample.framesDecoded = (Long) members.get("framesDecoded");
                        }
                        if (members.get("framesDropped") != null) {
                            sample.framesDropped = (Long) members.get("framesDropped");
                        }
                        if (members.get("decodeTimeMs") != null) {
                            ((Long) members.get("decodeTimeMs")).longValue();
                        }
                        if (members.get("freezeCount") != null) {
                            ((Long) members.get("freezeCount")).longValue();
                        }
                        if (members.get("totalFreezesDuration") != null) {
                            sample.totalFreezesDuration = (Double) members.get("totalFreezesDuration");
                        }
                        if (members.get("totalFramesDuration") != null) {
                            sample.totalFramesDuration = (Double) members.get("totalFramesDuration");
                        }
                    }
                    if ("candidate-pair".equalsIgnoreCase(type)) {
                        // For instance 0.0457 s becomes 45.7 and the cast truncates it to 45 ms.
                        if (members.get("currentRoundTripTime") != null) {
                            // seconds to milliseconds
                            sample.rttMs = (long) ((Double) members.get("currentRoundTripTime") * 1000.0);
                        }
                        if (members.get("totalRoundTripTime") != null) {
                            ((Double) members.get("totalRoundTripTime")).doubleValue();
                        }
                        if (members.get("responsesReceived") != null) {
                            ((BigInteger) members.get("responsesReceived")).longValue();
                        }
                    }
                }
                // the first sample is the baseline for the averages over the whole session
                if (stats.firstSample == null) {
                    stats.firstSample = sample;
                }
                // Rates need a previous sample, so the first delivery only records the baseline
                // and the report is left untouched until the second.
                if (stats.lastSample != null) {
                    // The report is also written by the legacy observer, which takes the same
                    // lock, so the two callbacks never interleave their writes.
                    synchronized (stats.report) {
                        stats.report.mFramesReceived = sample.framesReceived;
                        stats.report.mFramesDecoded = sample.framesDecoded;
                        stats.report.mFramesDropped = sample.framesDropped;
                        stats.report.mVideoPacketsLost = sample.videoPacketsLost;
                        stats.report.mVideoPacketsReceived = sample.videoPacketsReceived;
                        stats.report.mAudioPacketsLost = sample.audioPacketsLost;
                        stats.report.mAudioPacketsReceived = sample.audioPacketsReceived;
                        stats.report.mFrameWidth = sample.frameWidth;
                        stats.report.mFrameHeight = sample.frameHeight;
                        // Equal timestamps would give a zero interval, so in that case the
                        // per-interval rates keep their previous values.
                        if (sample.timestampUs != stats.lastSample.timestampUs) {
                            stats.report.mVideoDecodeFps = PlaybackStats.Sample.decodeFps(stats.lastSample, sample);
                            stats.report.mVideoBitrate = PlaybackStats.Sample.videoBitrate(stats.lastSample, sample);
                            LEBWebRTCStatsReport report = stats.report;
                            PlaybackStats.Sample previous = stats.lastSample;
                            long elapsedUs = sample.timestampUs - previous.timestampUs;
                            long audioBitrate = 0L;
                            if (elapsedUs != 0L) {
                                long bits = (sample.audioBytesReceived - previous.audioBytesReceived) * 8L;
                                // Bits per second as one million microseconds times bits over
                                // elapsed microseconds: 16,000 bytes in 500,000 µs is 128,000
                                // bits, giving 256,000 bps; a byte count that falls between
                                // samples gives a negative rate.
                                audioBitrate = TimeUnit.SECONDS.toMicros(1L) * bits / elapsedUs;
                            }
                            report.mAudioBitrate = audioBitrate;
                        }
                        // Measured against the first sample, these give averages over the whole
                        // session rather than over the latest interval.
                        if (sample.timestampUs != stats.firstSample.timestampUs) {
                            stats.report.mVideoDecoderAvgFps = PlaybackStats.Sample.decodeFps(stats.firstSample, sample);
                            stats.report.mAverageBitRate = PlaybackStats.Sample.videoBitrate(stats.firstSample, sample);
                        }
                        stats.report.mTotalFrozenTimeMs = (long) (sample.totalFreezesDuration * 1000.0);
                        // With no frame duration yet the ratio would divide by zero, so
                        // mFrozenRate keeps its earlier value; otherwise 1.5 s frozen over 60 s
                        // gives 0.025.
                        if (sample.totalFramesDuration != 0.0) {
                            stats.report.mFrozenRate = (float) (sample.totalFreezesDuration / sample.totalFramesDuration);
                        }
                        stats.report.mRTT = sample.rttMs;
                        stats.report.mVideoNacksSent = sample.videoNacksSent;
                        stats.report.mAudioNacksSent = sample.audioNacksSent;
                        // timestamps are in microseconds
                        stats.report.mPlayTimeMs = (sample.timestampUs - stats.firstSample.timestampUs) / 1000L + 1L;
                        // Bit 0 of stateFlags records that the report has been filled at least
                        // once.
                        stats.stateFlags |= 1;
                    }
                }
                // Stored on every delivery, including the first, so this sample becomes the
                // reference for the next interval and the object the legacy observer writes into.
                stats.lastSample = sample;
            }
        };

        // The standard request goes through the wrapper's connection; the callback above runs when
        // the report is delivered.
        peerWrapper.connection.getStats(statsCallback);
        final PeerConnectionWrapper peerWrapper2 = host.peerWrapper;
        StatsObserver statsObserver = new StatsObserver() {
            @Override
            public void onComplete(StatsReport[] statsReports) {
                PlaybackStats stats = host.playbackStats;
                // Without a stored standard sample there is nothing to attach legacy figures to,
                // so this round is dropped.
                if (stats.lastSample == null) {
                    return;
                }
                int length = statsReports.length;
                for (int i = 0; i < length; i++) {
                    StatsReport statsReport = statsReports[i];
                    // Only ssrc reports carry per-stream delays; other report types skip straight
                    // to the copy below.
                    if (statsReport.type.equals("ssrc")) {
                        String mediaType = "";
                        String valueSring2 = "";
                        StatsReport.Value[] values = statsReport.values;
                        for (StatsReport.Value value : values) {
                            // mediaType starts empty for each report and is set only when its
                            // entry is reached, so a delay value listed before the mediaType entry
                            // is not recorded.
                            if (value.name.equals("mediaType")) {
                                mediaType = value.value;
                            }
                            if (mediaType.equals("video")) {
                                if (value.name.equals("googTargetDelayMs")) {
                                    // Long.parseLong throws NumberFormatException on a non-integer
                                    // value, which ends this callback before the report copy.
                                    stats.lastSample.videoTargetDelayMs = Long.parseLong(value.value);
                                }
                                if (value.name.equals("googJitterBufferMs")) {
                                    stats.lastSample.videoJitterBufferMs = Long.parseLong(value.value);
                                }
                                if (value.name.equals("googMaxDecodeMs")) {
                                    stats.lastSample.videoMaxDecodeMs = Long.parseLong(value.value);
                                }
                                if (value.name.equals("googRenderDelayMs")) {
                                    stats.lastSample.videoRenderDelayMs = Long.parseLong(value.value);
                                }
                            }
                            if (mediaType.equals("audio")) {
                                if (value.name.equals("googCurrentDelayMs")) {
                                    stats.lastSample.audioCurrentDelayMs = Long.parseLong(value.value);
                                }
                                if (value.name.equals("googJitterBufferMs")) {
                                    stats.lastSample.audioJitterBufferMs = Long.parseLong(value.value);
                                }
                            }
                            // Every value is appended for the debug log line below, whatever its
                            // media type.
                            valueSring2 = new StringBuilder(valueSring2).append(value.toString()).toString();
                        }
                        Logging.d("LEBWebRTCStatsCollector", "StatsReport " + mediaType + "->" + valueSring2);
                    }
                    // This copy runs on every pass of the loop, not only for ssrc reports, so the
                    // report picks up lastSample's delays even when no ssrc report matched this
                    // round.
                    synchronized (stats.report) {
                        stats.report.mVideoDelayMs = stats.lastSample.videoTargetDelayMs;
                        stats.report.mVideoJitterBufferDelayMs = stats.lastSample.videoJitterBufferMs;
                        stats.report.mAudioDelayMs = stats.lastSample.audioCurrentDelayMs;
                        stats.report.mAudioJitterBufferDelayMs = stats.lastSample.audioJitterBufferMs;
                    }
                }
            }
        };
        // Issued right after the standard request; this observer depends on lastSample, so its
        // figures land only once a standard delivery has been stored.
        peerWrapper2.connection.getStats(statsObserver, null);
        // The snapshot is taken as soon as both requests are issued, not when their callbacks
        // finish, so it may carry values from the preceding poll.
        this.host.listener.onEventStatsReport(this.host.playbackStats.snapshot());
    }

    public StatsCollector(StatsHost host){
        this.host = host;
    }

}
