/*
 * Forwards WebRTC log messages to an SDK logger, reordering the arguments to tag, severity
 * ordinal, message.
 */
package app.rtc.stats;

import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCParameters;

import org.webrtc.Loggable;
import org.webrtc.Logging;

public final class LoggableAdapter implements Loggable {
    public final LEBWebRTCParameters.Loggable delegate;
    public LoggableAdapter(LEBWebRTCParameters.Loggable delegate) {
        this.delegate = delegate;
    }
    @Override
    public final void onLogMessage(String message, Logging.Severity severity, String tag) {
        // Severity is passed as its enum position, so reordering Severity's constants changes the
        // numbers the delegate receives.
        delegate.onLogMessage(tag, severity.ordinal(), message);
    }
}
