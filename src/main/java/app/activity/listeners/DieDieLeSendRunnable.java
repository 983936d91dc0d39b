/*
 * Sends one message through whichever player the activity holds: the RTMP player when present,
 * else the TRTC player; if both are null nothing is sent.
 */
package app.activity.listeners;

import com.prilaVo.DieDieLeActivity;

import app.live.RtmpPlayer;
import app.live.TrtcPlayer;

public class DieDieLeSendRunnable implements Runnable {
    public final DieDieLeActivity activity;
    public final String message;

    public DieDieLeSendRunnable(DieDieLeActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Each field is read once into a local, so the null check and the send use the same
        // reference.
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
