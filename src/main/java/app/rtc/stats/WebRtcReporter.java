/*
 * Builds JSON telemetry about a playback session and posts it through ViewModelLocator.post. The
 * constructor fixes a per-install id. Once both low bits of PlaybackStats.stateFlags are set,
 * collectStats sends a one-time boot report and queues a stats entry into pendingStats;
 * reportStats wraps that queue in one bulk request and clears it; reportEnd sends a final report
 * on the executor. Every payload carries the id and the device fields, and the stats fields come
 * from a locked snapshot of the source's report.
 */
package app.rtc.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCStatsReport;

import app.viewmodel.ViewModelLocator;

import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebRtcReporter {

    private static final String TAG = "LEBWebRTCReporter";

    /**
     * Empty marker interface. The methods below cast it to PlaybackStats, so any other
     * implementation makes them throw ClassCastException, which reportEnd catches and logs but
     * collectStats throws to its caller.
     */
    public interface StatsSource {
    }

    public enum EndState {
        END_BY_NORMAL_EXIT(0),
        END_BY_START_FAILED(1),
        END_BY_PLAYBACK_FAILED(2);

        /**
         * Sent as end_state in the end report.
         */
        public final int code;

        EndState(int code) {
            this.code = code;
        }
    }

    public String baseUrl = "https://metrics-lebwebrtcsdk.myqcloud.com";
    /**
     * Built from baseUrl once by the field initializers, so assigning baseUrl later leaves both
     * endpoints unchanged.
     */
    public String bulkReportUrl = baseUrl + "/report_metric_bulk";
    public String reportUrl = baseUrl + "/report_metric";

    public String uuid;
    public final StatsSource statsSource;
    public JSONArray pendingStats;
    /**
     * Must be set before reportEnd, which hands its post to it. A null executor makes reportEnd
     * log the exception and send nothing.
     */
    public ScheduledExecutorService executor;
    /**
     * Cleared by the first collectStats call that passes the flag check, so the boot report goes
     * out at most once per instance.
     */
    public boolean bootReportPending = true;

    public WebRtcReporter(Context context, StatsSource source) {
        // Reuses the id stored under lebwebrtc_uuid in the default shared preferences, so reports
        // from separate runs share it. Only when none is stored is a random UUID made and saved
        // with apply, which writes in the background.
        if (uuid == null || uuid.isEmpty()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String id = preferences.getString("lebwebrtc_uuid", null);
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("lebwebrtc_uuid", id);
                editor.apply();
            }
            uuid = id;
            Log.d(TAG, "uuid: " + uuid);
        }
        statsSource = source;
    }

    public void reportEnd(EndState state) {
        Log.i(TAG, "reportEnd, " + state.name());

        try {
            JSONObject json = new JSONObject();
            json.put("metric", "lebwebrtc_client_end");
            json.put("timestamp", System.currentTimeMillis());
            json.put("uuid", uuid);
            json.put("end_state", state.code);
            addDeviceInfo(json);

            // Start failures, and sources without both low flag bits set, send only the id, end
            // state and device fields. For example, END_BY_PLAYBACK_FAILED with stateFlags 3 also
            // includes the snapshot stats.
            if (state != EndState.END_BY_START_FAILED && (((PlaybackStats) statsSource).stateFlags & 3) == 3) {
                LEBWebRTCStatsReport playbackStats = ((PlaybackStats)statsSource).snapshot();
                json.put("video_dec_fps", Math.round(playbackStats.mVideoDecodeFps));
                json.put("video_dec_avg_fps", Math.round(playbackStats.mVideoDecoderAvgFps));
                json.put("video_render_fps", Math.round(playbackStats.mVideoRenderFps));
                json.put("video_render_received", playbackStats.mVideoRenderReceived);
                json.put("video_render_dropped", playbackStats.mVideoRenderDropped);
                json.put("totalFrozenTime", playbackStats.mTotalFrozenTimeMs);
                // The frozen rate is scaled by 1000 and rounded to a whole number, so 0.0234 is
                // sent as 23.
                json.put("frozenRate_1e3", Math.round(playbackStats.mFrozenRate * 1000d));
                json.put("video_bitrate", playbackStats.mVideoBitrate);
                json.put("video_frame_decoded", playbackStats.mFramesDecoded);
                json.put("video_frame_dropped", playbackStats.mFramesDropped);
                json.put("video_frame_received", playbackStats.mFramesReceived);
                json.put("video_pkt_lost", playbackStats.mVideoPacketsLost);
                json.put("video_pkt_received", playbackStats.mVideoPacketsReceived);
                json.put("video_delay", playbackStats.mVideoDelayMs);
                json.put("video_jitter_delay", playbackStats.mVideoJitterBufferDelayMs);
                json.put("video_nack", playbackStats.mVideoNacksSent);
                json.put("audio_pkt_lost", playbackStats.mAudioPacketsLost);
                json.put("audio_pkt_received", playbackStats.mAudioPacketsReceived);
                json.put("audio_bitrate", playbackStats.mAudioBitrate);
                json.put("audio_delay", playbackStats.mAudioDelayMs);
                json.put("audio_jitter_delay", playbackStats.mAudioJitterBufferDelayMs);
                json.put("audio_nack", playbackStats.mAudioNacksSent);
                json.put("rtt", playbackStats.mRTT);
                json.put("avg_bitrate", playbackStats.mAverageBitRate);
                json.put("playback_time", playbackStats.mPlayTimeMs);
            }

            // The post runs on the executor, so a failure there is not caught by this try block.
            executor.execute(() -> postReport(json));
        } catch (Exception e) {
            Log.e(TAG, "reportEnd, " + e.toString());
        }
    }

    public final void collectStats() {
        // Nothing is collected, not even the boot report, until both low bits of stateFlags are
        // set.
        if ((((PlaybackStats)statsSource).stateFlags & 3) != 3) {
            return;
        }

        // One snapshot feeds both the boot report and the queued entry, so the two describe the
        // same moment.
        LEBWebRTCStatsReport live = ((PlaybackStats)statsSource).snapshot();
        if (bootReportPending) {
            try {
                JSONObject json = new JSONObject();
                json.put("metric", "lebwebrtc_client_boot");
                json.put("timestamp", System.currentTimeMillis());
                json.put("uuid", uuid);
                addStartPlaybackStats(json, live);
                addDeviceInfo(json);
                String jsonString = json.toString();
                ViewModelLocator.post(reportUrl, jsonString.getBytes(), SilentStreamSink.INSTANCE);
            } catch (Exception e) {
                Log.e(TAG, "reportStartPlayback, " + e.toString());
            }

            // Cleared even when building or posting the boot report threw, so a failed boot report
            // is not retried.
            bootReportPending = false;
        }

        try {
            // Entries carry no metric field; reportStats adds it once on the bulk wrapper.
            JSONObject json = new JSONObject();
            json.put("timestamp", System.currentTimeMillis());
            json.put("uuid", uuid);
            json.put("video_dec_fps", Math.round(live.mVideoDecodeFps));
            json.put("video_dec_avg_fps", Math.round(live.mVideoDecoderAvgFps));
            json.put("video_render_fps", Math.round(live.mVideoRenderFps));
            json.put("video_render_received", live.mVideoRenderReceived);
            json.put("video_render_dropped", live.mVideoRenderDropped);
            json.put("totalFrozenTime", live.mTotalFrozenTimeMs);
            json.put("frozenRate_1e3", Math.round(live.mFrozenRate * 1000d));
            json.put("video_bitrate", live.mVideoBitrate);
            json.put("video_frame_decoded", live.mFramesDecoded);
            json.put("video_frame_dropped", live.mFramesDropped);
            json.put("video_frame_received", live.mFramesReceived);
            json.put("video_pkt_lost", live.mVideoPacketsLost);
            json.put("video_pkt_received", live.mVideoPacketsReceived);
            json.put("video_delay", live.mVideoDelayMs);
            json.put("video_jitter_delay", live.mVideoJitterBufferDelayMs);
            json.put("video_nack", live.mVideoNacksSent);
            json.put("audio_pkt_lost", live.mAudioPacketsLost);
            json.put("audio_pkt_received", live.mAudioPacketsReceived);
            json.put("audio_bitrate", live.mAudioBitrate);
            json.put("audio_delay", live.mAudioDelayMs);
            json.put("audio_jitter_delay", live.mAudioJitterBufferDelayMs);
            json.put("audio_nack", live.mAudioNacksSent);
            json.put("rtt", live.mRTT);
            json.put("avg_bitrate", live.mAverageBitRate);
            json.put("playback_time", live.mPlayTimeMs);
            // Created lazily here; reportStats sets it back to null after each send.
            if (pendingStats == null)
                pendingStats = new JSONArray();
            pendingStats.put(json);
        } catch (Exception e) {
            Log.e(TAG, "collect stats failed", e);
        }
    }

    public final void reportStats() {
        try  {
            // No request is made when nothing has been queued since the last send.
            if (pendingStats == null)
                return;
            JSONObject all = new JSONObject();
            all.put("metric", "lebwebrtc_client_stats");
            all.put("bulk", pendingStats);
            // Cleared before serializing and posting, so the entries are dropped rather than
            // resent if those steps throw, and the next collectStats starts a new array.
            pendingStats = null;
            String jsonString = all.toString();
            ViewModelLocator.post(bulkReportUrl, jsonString.getBytes(), EmptyStreamSink.INSTANCE);
        } catch (Exception e) {
            Log.e(TAG, "reportStats, " + e.toString());
        }
    }

    private void postReport(JSONObject body) {
        String bodyStr = body.toString();
        ViewModelLocator.post(reportUrl, bodyStr.getBytes(), NullStreamSink.INSTANCE);
    }

    /**
     * Adds frame size and the first-packet and first-frame delays for the boot report. It catches
     * its own JSONException, so any fields put before a failure stay in json.
     */
    public void addStartPlaybackStats(JSONObject json, LEBWebRTCStatsReport stats) {
        try {
            json.put("video_width", stats.mFrameWidth);
            json.put("video_height", stats.mFrameHeight);
            json.put("video_first_pkt_delay", stats.mFirstVideoPacketDelayMs);
            json.put("video_first_frame_delay", stats.mFirstFrameRenderDelayMs);
            json.put("audio_first_pkt_delay", stats.mFirstAudioPacketDelayMs);
        } catch (JSONException e) {
            Log.e(TAG, "startPlaybackStats, " + e.toString());
        }
    }

    /**
     * Unlike addStartPlaybackStats, this lets JSONException reach the caller, whose catch then
     * abandons that report.
     */
    public final void addDeviceInfo(JSONObject json) throws JSONException {
        json.put("platform", "Android");
        json.put("android_sdk", Build.VERSION.SDK_INT);
        json.put("release", Build.VERSION.RELEASE);
        json.put("brand", Build.BRAND);
        json.put("device", Build.DEVICE);
        json.put("id", Build.ID);
        json.put("hardware", Build.HARDWARE);
        json.put("manufacture", Build.MANUFACTURER);
        json.put("model", Build.MODEL);
        json.put("product", Build.PRODUCT);
    }

}
