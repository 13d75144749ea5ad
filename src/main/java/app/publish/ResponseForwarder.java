package app.publish;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.future.DoneCallback;
import app.events.EventList;
import app.posts.PostsLoadCallback;
import com.google.gson.JsonObject;

public final class ResponseForwarder implements DoneCallback<JsonObject> {
    public final EventList owner;
    public final FutureCallback callback;

    public ResponseForwarder(EventList eventList, PostsLoadCallback postsCallback) {
        this.owner = eventList;
        this.callback = postsCallback;
    }

    /**
     * Passes the error and JSON result unchanged. With a null callback the response is dropped; o
     * must be JsonObject or null.
     */
    @Override
    public final void done(Exception exc, JsonObject o) throws Exception {
        JsonObject result = (JsonObject) o;
        if (this.callback != null) {
            this.callback.onCompleted(exc, result);
        }
    }
}
