package com.hbstream;

/**
 * Stand-in for the hbstream RTMP player SDK (a native library, not served): keeps the picture
 * flip and the audio switch the app sets on the stream.
 */
public class RtmpPlayerSdk {
    private boolean vFlip;
    private boolean audioEnabled = true;

    public void SetVFlip(boolean flip) {
        vFlip = flip;
    }

    public void EnableAudio(boolean enable) {
        audioEnabled = enable;
    }
}
