/*
 * Closes a StreamReader's input and then reports to its closedCallback, if one is set.
 */
package async.stream;

import async.callback.CompletionCallback;

public final class CloseTask implements Runnable {
    public final Exception error;
    public final StreamReader source;

    public CloseTask(StreamReader streamReader, Exception exception) {
        this.source = streamReader;
        this.error = exception;
    }

    @Override
    public final void run() {
        Exception error = this.error;
        try {
            this.source.input.close();
        } catch (Exception e) {
            // A failure while closing replaces the original error, so the callback sees the close
            // exception. With no failure it gets the error the task was built with, which is null
            // for a normal end.
            error = e;
        }
        CompletionCallback callback = this.source.closedCallback;
        if (callback != null) {
            callback.onCompleted(error);
        }
    }
}
