/*
 * Sends one message through the RTMP player when the activity has one, else the TRTC player, else
 * nothing; WaWaJiFixMachineListener runs it on its own thread.
 */
package app.activity.listeners;

import com.prilaVo.WaWaJiActivity;

import app.live.RtmpPlayer;
import app.live.TrtcPlayer;

public class WaWaJiSendRunnable implements Runnable {
    public final WaWaJiActivity activity;
    public final String message;

    public WaWaJiSendRunnable(WaWaJiActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Reading each field once into a local keeps the null check and the send on the same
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
