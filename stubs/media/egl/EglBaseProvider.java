// Stand-in for the WebRTC EGL base provider (native graphics).
package media.egl;

import org.webrtc.EglBase;

/**
 * Stand-in for the LEB WebRTC SDK's shared EGL provider: hands out an EglBase.
 */
public class EglBaseProvider {
    public static EglBase create() {
        return EglBase.create();
    }
}
