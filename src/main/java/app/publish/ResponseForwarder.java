package app.publish;

import com.koushikdutta.async.future.FutureCallback;
import app.async.TrackUrlCallback;
import app.events.EventList;
import app.posts.PostsLoadCallback;
import com.google.gson.JsonObject;

public final class ResponseForwarder implements TrackUrlCallback {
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
    public final void onResponse(Exception exc, Object o) throws Exception {
        JsonObject result = (JsonObject) o;
        if (this.callback != null) {
            this.callback.onCompleted(exc, result);
        }
    }
}
