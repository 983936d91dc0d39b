/*
 * Singleton StreamConsumer whose consume ignores the given stream, neither reading nor closing it;
 * use INSTANCE.
 */
package app.rtc.stats;

import java.io.InputStream;

public final class EmptyStreamSink implements StreamConsumer {
    public static final EmptyStreamSink INSTANCE  =  new EmptyStreamSink();
    private  EmptyStreamSink() {}
    @Override
    public final void consume(InputStream inputStream) {

    }
}
