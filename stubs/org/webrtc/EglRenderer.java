// Stand-in for WebRTC's EglRenderer (native library).
package org.webrtc;

import android.graphics.Bitmap;

/**
 * Stand-in for the types of the LEB fork of WebRTC's EglRenderer that the renderer views use: the
 * scale type and the frame listener that receives a rendered frame as a bitmap.
 */
public class EglRenderer {
    public enum ScaleType {
        SCALE_FIT,
        SCALE_FILL
    }

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
