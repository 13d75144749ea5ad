/*
 * Splits streamed text into lines. Incoming bytes are appended to a buffer, position marks the
 * first character not yet emitted, and every complete line ending in a newline goes to the
 * listener. Whatever follows the last newline waits for more data or for the end of the stream.
 * Errors are sent to the target of the ServerResponseHandler that owns the listener.
 */
package app.analytics;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.AsyncHttpResponse;

import java.nio.charset.Charset;


public final class StreamLineReader implements DataCallback, CompletedCallback {
    public interface LineListener {
        void onLine(final String line);
    }
    /**
     * Index into buffer of the next unread character; consumed text stays in the buffer, so the
     * buffer only grows.
     */
    public int position;
    public StringBuffer buffer;
    public LineListener listener;
    public Charset charset;

    public StreamLineReader() {
        this.position = 0;
        this.charset = null;

        this.buffer = new StringBuffer();
    }

    @Override
    public void onCompleted(Exception ex) {
        if (this.listener == null)
            return;

        if (ex != null) {
            TransferCallback task = ((ServerResponseHandler.LineHandler) this.listener).owner.target;
            task.onComplete(ex, null);
            return;
        }

        try {
            // For example, a buffer "a\nb" with position 2 still holds "b", which is emitted here
            // as the final line without a newline.
            if (this.position != this.buffer.length()) {
                String line = this.buffer.substring(this.position);
                this.listener.onLine(line);
            }
        }
        catch (Exception e) {

            TransferCallback task = ((ServerResponseHandler.LineHandler) this.listener).owner.target;
            task.onComplete(e, null);
        }

        // The response is closed once the last line has been handled or has failed; the error path
        // above returns before reaching this.
        ServerResponseHandler.LineHandler handler = (ServerResponseHandler.LineHandler) this.listener;
        ((AsyncHttpResponse) handler.response).close();
    }

    public void emitLines() {
        if (this.position >= this.buffer.length())
            return;

        int newlinePosition = this.buffer.indexOf("\n", this.position);
        while (newlinePosition > -1) {
            String line = this.buffer.substring(this.position, newlinePosition);
            this.position = newlinePosition + 1;
            this.listener.onLine(line);

            newlinePosition = this.buffer.indexOf("\n", this.position);
        }
    }

    @Override
    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
        if (this.listener == null)
            return;

        try {
            this.buffer.append(bb.readString(this.charset));
            bb.recycle();

            this.emitLines();

        } catch (Exception e) {
            TransferCallback task = ((ServerResponseHandler.LineHandler) this.listener).owner.target;
            task.onComplete(e, null);
        }
    }
}
