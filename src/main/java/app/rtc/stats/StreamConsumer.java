/*
 * Callback contract for code handed an InputStream to process.
 */
package app.rtc.stats;

import java.io.InputStream;

public interface StreamConsumer {
    void consume(InputStream inputSteam);
}
