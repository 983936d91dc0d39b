/*
 * Sends one message through the activity's RTMP player when present, otherwise through its TRTC
 * player; with neither set, the message is dropped silently.
 */
package app.activity.listeners;

import com.prilaVo.NewVerticalGameActivity;

import app.live.RtmpPlayer;
import app.live.TrtcPlayer;

public class NewVerticalGameSendRunnable implements Runnable {
    public final NewVerticalGameActivity activity;
    public final String message;

    public NewVerticalGameSendRunnable(NewVerticalGameActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Reading the field once into a local makes the null check and the send act on the same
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
