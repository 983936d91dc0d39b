package org.webrtc;

/**
 * Stand-in for WebRTC's RendererCommon (LEB fork, whose RendererEvents also carries render stats).
 */
public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT
    }

    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);

        void onStats(int downloadCount, int skippedDownloadCount, float fpsRes, long avgResponseTimeMS, long avgRenderTimeElapsed);
    }
}
