/*
 * Reads a blocking InputStream on background threads and delivers the data on an event loop. The
 * reader runnable fills pooled buffers, adds them to a shared BufferList and posts an emit to the
 * loop. It keeps reading only while the list is drained and the reader is not paused. End of
 * stream or an exception posts a CloseTask; resume clears paused and starts a new reader thread.
 */
package async.stream;

import async.BufferList;
import async.EventLoop;
import async.ResultSink;
import async.StreamUtil;
import async.callback.CompletionCallback;
import async.callback.DataHandler;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class StreamReader implements ResultSink {
    public CompletionCallback closedCallback;
    public DataHandler dataCallback;
    /**
     * Twice the byte count of the last read, used to size the next buffer.
     */
    public int lastReadSize = 0;
    public EventLoop server;
    public boolean paused;
    public InputStream input;
    public BufferList buffers = new BufferList();
    public Runnable reader = new Runnable() {
        @Override
        public final void run() {
            try {
                // Deliver pending data first; only read more once it has all been consumed.
                if (!buffers.isEmpty()) {
                    server.run(new Runnable() {
                        @Override
                        public final void run() {
                            StreamUtil.emitAllData(StreamReader.this, StreamReader.this.buffers);
                        }
                    });
                    // If data is still pending after the emit, this thread stops here, and
                    // resume() starts a new reader thread.
                    if (!buffers.isEmpty()) {
                        return;
                    }
                }
                do {
                    // The buffer size is lastReadSize clamped to 4096..262144. The first read uses
                    // 4096, a 3000-byte read makes the next buffer 6000, and a 200000-byte read is
                    // capped at 262144.
                    ByteBuffer buffer = BufferList.obtain(Math.min(Math.max(lastReadSize, 4096), 262144));
                    int read = input.read(buffer.array());
                    if (-1 == read) {
                        server.run(new CloseTask(StreamReader.this, null));
                        return;
                    }
                    lastReadSize = read * 2;
                    ((Buffer) buffer).limit(read);
                    buffers.add(buffer);
                    server.run(new Runnable() {
                        @Override
                        public final void run() {
                            StreamUtil.emitAllData(StreamReader.this, StreamReader.this.buffers);
                        }
                    });
                } while (buffers.remaining == 0 && !paused);
            } catch (Exception e) {
                StreamReader streamReader = StreamReader.this;
                // A read failure posts a CloseTask carrying the exception instead of throwing on
                // this thread.
                streamReader.server.run(new CloseTask(StreamReader.this, e));
            }
        }
    };

    @Override
    public final EventLoop getServer() {
        return this.server;
    }

    @Override
    public final void setDataCallback(DataHandler dataCallback) {
        this.dataCallback = dataCallback;
    }

    public StreamReader(EventLoop server, InputStream inputStream) {
        this.server = server;
        this.input = inputStream;
        // Reading starts at construction. The data and closed callbacks are read from their fields
        // when each emit or CloseTask runs on the loop.
        new Thread(this.reader).start();
    }

    @Override
    public final DataHandler getDataCallback() {
        return this.dataCallback;
    }

    @Override
    public final boolean isPaused() {
        return this.paused;
    }

    @Override
    public final void resume() {
        this.paused = false;
        new Thread(this.reader).start();
    }

    @Override
    public final void setClosedCallback(CompletionCallback callback) {
        this.closedCallback = callback;
    }

    @Override
    public final void close() {
        // The closed callback is posted with a null error; the stream is then closed on the
        // caller's thread, and any close exception is ignored.
        this.server.run(new CloseTask(this, null));
        try {
            this.input.close();
        } catch (Exception e) {
        }
    }

    @Override
    public final String getKey() {
        return null;
    }

    @Override
    public final void pause() {
        this.paused = true;
    }
}
