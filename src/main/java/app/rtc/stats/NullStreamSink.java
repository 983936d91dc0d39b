/*
 * Singleton StreamConsumer whose consume ignores the given stream, neither reading nor closing it;
 * use INSTANCE.
 */
package app.rtc.stats;

import java.io.InputStream;

public final class NullStreamSink implements StreamConsumer {
    public static final NullStreamSink INSTANCE  =  new NullStreamSink();
    private  NullStreamSink() {}
    @Override
    public final void consume(InputStream inputStream) {

    }
}
