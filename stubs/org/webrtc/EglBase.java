package org.webrtc;

/**
 * Stand-in for WebRTC's EglBase (native EGL): a shared context handle; nothing is rendered with it.
 */
public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
