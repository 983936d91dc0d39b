/*
 * Singleton StreamConsumer whose consume ignores the given stream, neither reading nor closing it;
 * use INSTANCE.
 */
package app.rtc.stats;

import java.io.InputStream;

public final class SilentStreamSink implements StreamConsumer {
    public static final SilentStreamSink INSTANCE  =  new SilentStreamSink();
    private  SilentStreamSink() {}
    @Override
    public final void consume(InputStream inputStream) {

    }
}
