package app.activity.listeners;

import com.prilaVo.GoldLegendActivity;

import app.live.RtmpPlayer;
import app.live.TrtcPlayer;

/**
 * Sends one capture word ("start" or "end") over the live player of a GoldLegend room. RTMP wins
 * when both players exist, TRTC is the fallback, and with neither the word is dropped.
 */
public class GameEndTask implements Runnable {
    public final GoldLegendActivity activity;
    public final String message;

    public GameEndTask(GoldLegendActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        RtmpPlayer liveStreamPlayer = activity.liveStreamPlayer;
        if (liveStreamPlayer != null) {
            liveStreamPlayer.sendMessage(message);
        } else {
            TrtcPlayer trtcPlayer = activity.trtcPlayer;
            if (trtcPlayer != null) {
                trtcPlayer.sendMessage(message);
            }
        }
    }
}
