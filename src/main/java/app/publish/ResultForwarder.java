/*
 * Adapts an async DoneCallback to a FutureCallback by forwarding the exception and result, cast to
 * JsonObject, to the wrapped callback when one is set.
 */
package app.publish;

import com.koushikdutta.async.future.DoneCallback;
import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonObject;
import app.events.EventList;

public final class ResultForwarder implements DoneCallback {
    public final EventList source;
    public final FutureCallback callback;

    public ResultForwarder(EventList source, FutureCallback callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public final void done(Exception ex, Object result) throws Exception {
        // A non-null result that is not a JsonObject makes this cast throw ClassCastException
        // before forwarding.
        JsonObject json = (JsonObject) result;
        source.getClass();
        FutureCallback cb = this.callback;
        if (cb != null) {
            cb.onCompleted(ex, json);
        }
    }
}
