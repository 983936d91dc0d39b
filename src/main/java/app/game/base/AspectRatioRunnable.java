/*
 * Stretches the TRTC video view along one axis so the stream fills the screen. `run` compares the
 * player's video size with the screen size it was given, then sets either scaleY or scaleX.
 * BaseGameActivity posts it to the UI thread once the stream has reported success with a non-zero
 * size.
 */
package app.game.base;

import android.util.DisplayMetrics;
import android.util.Log;

import app.live.TrtcPlayer;

/**
 * Scales the TRTC video view so that the stream covers the screen.
 */
public class AspectRatioRunnable implements Runnable {
    public final BaseGameActivity activity;
    public final DisplayMetrics metrics;
    public final int width;
    public final int height;

    public AspectRatioRunnable(BaseGameActivity activity, DisplayMetrics metrics, int width, int height) {
        this.activity = activity;
        this.metrics = metrics;
        this.width = width;
        this.height = height;
    }

    /**
     * Both branches divide by the video width and height, so the caller must check that both are
     * above zero before posting.
     */
    private void updateTrtcAspectRatioInternal() {
        TrtcPlayer trtcPlayer = activity.trtcPlayer;
        int trtcPlayerVideoHeight = trtcPlayer.videoHeight;
        DisplayMetrics displayMetrics = metrics;
        int phoneHeight = displayMetrics.heightPixels;
        int trtcPlayerVideoWidth = trtcPlayer.videoWidth;
        DisplayMetrics displayMetrics2 = metrics;
        int phoneWidth = displayMetrics2.widthPixels;
        Log.e("updateAspectRatio", "GameActivity.this.runOnUiThread" + ((float) height / trtcPlayerVideoHeight) + "==" + ((float) width / trtcPlayerVideoWidth));
        int i = height;
        TrtcPlayer trtcPlayer2 = activity.trtcPlayer;
        // Example: screen 1080x1920, video 640x480 gives 1920/480=4, and 4*640=2560 >= 1080. So
        // scaleY = 1920/(1080/640*480=810) ≈ 2.37.
        if (((float) i / trtcPlayer2.videoHeight) * trtcPlayer2.videoWidth >= width) {
            trtcPlayer2.videoView.setScaleY(i / ((float) width / trtcPlayer2.videoWidth * trtcPlayer2.videoHeight));
            return;
        }
        // Example: screen 2340x1080, video 1280x720 gives 1080/720=1.5 and 1.5*1280 < 2340. So
        // scaleX = 2340/(1.5*1280=1920) ≈ 1.22.
        float scaleX = width / ((float) i / trtcPlayer2.videoHeight * trtcPlayer2.videoWidth);
        trtcPlayer2.videoView.setScaleX(scaleX);
    }

    @Override
    public void run() {
        updateTrtcAspectRatioInternal();
    }
}
