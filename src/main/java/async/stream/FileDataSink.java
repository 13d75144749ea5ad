/*
 * Writes incoming buffers synchronously to a file that is opened on first write, and reports
 * completion or the first failure once through the closed callback. end closes the stream if it
 * was opened and signals a null error. A write error signals that exception instead, after which
 * end reports nothing further.
 */
package async.stream;

import async.BufferList;
import async.EventLoop;
import async.OutputSink;
import async.callback.CompletionCallback;
import async.callback.WriteReadyCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public final class FileDataSink implements OutputSink {
    public boolean failed;
    public CompletionCallback closedCallback;
    public EventLoop loop;
    public OutputStream output;
    public File file;

    @Override
    public final EventLoop getLoop() {
        return this.loop;
    }

    @Override
    public final void setWriteCallback(WriteReadyCallback writeCallback) {
    }

    public FileDataSink(EventLoop loop, File file) {
        this.loop = loop;
        this.output = null;
        this.file = file;
    }

    // Opens the file lazily on first write, creating its parent directories.
    public final OutputStream openOutput() throws IOException {
        if (this.output == null) {
            File parent = this.file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            this.output = new FileOutputStream(this.file);
        }
        return this.output;
    }

    @Override
    public final void write2(BufferList bufferList) {
        try {
            // Each buffer's remaining bytes are written from its backing array starting at
            // arrayOffset + position, then the buffer is returned to the pool. An IOException
            // stops the loop.
            while (bufferList.size() > 0) {
                ByteBuffer buffer = bufferList.remove();
                openOutput().write(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
                BufferList.reclaim(buffer);
            }
        } catch (IOException e) {
            reportError(e);
        } finally {
            // The list is recycled even when a write fails.
            bufferList.recycle();
        }
    }

    // Notifies the closed callback only once.
    public final void reportError(Exception exception) {
        // A null exception also sets failed, so no error arriving after end is reported.
        if (!this.failed) {
            this.failed = true;
            CompletionCallback callback = this.closedCallback;
            if (callback != null) {
                callback.onCompleted(exception);
            }
        }
    }

    @Override
    public final void end() {
        try {
            if (this.output != null) {
                this.output.close();
            }
            reportError(null);
        } catch (IOException exception) {
            reportError(exception);
        }
    }

    @Override
    public final void setClosedCallback(CompletionCallback callback) {
        this.closedCallback = callback;
    }
}
