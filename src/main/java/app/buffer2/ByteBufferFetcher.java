/*
 * Lets Glide reread a ByteBuffer. The factory wraps each buffer it is given, and rewindAndGet sets
 * the position back to 0 so the same bytes can be read again from the start.
 */
package app.buffer2;

import com.bumptech.glide.load.data.DataRewinder;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferFetcher implements DataRewinder {
    public final ByteBuffer buffer;

    public ByteBufferFetcher(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final void cleanup() {
    }

    @Override
    public final Object rewindAndGet() throws IOException {
        // Only the position moves. The limit and contents stay as they were, so a buffer that was
        // read up to its limit becomes readable again.
        buffer.position(0);
        return buffer;
    }

    public static final class ByteBufferFetcherFactory implements DataRewinder.Factory {
        @Override
        public final Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public final DataRewinder build(Object data) {
            // The cast relies on data being a ByteBuffer, the class that getDataClass declares.
            // Any other object throws ClassCastException.
            ByteBuffer buffer = (ByteBuffer) data;
            return new ByteBufferFetcher(buffer);
        }
    }
}
