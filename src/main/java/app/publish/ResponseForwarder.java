package app.publish;

import app.async.ResponseCallback;
import app.async.TrackUrlCallback;
import app.events.EventList;
import app.posts.PostsLoadCallback;
import json.JsonData;

public final class ResponseForwarder implements TrackUrlCallback {
    public final EventList owner;
    public final ResponseCallback callback;

    public ResponseForwarder(EventList eventList, PostsLoadCallback postsCallback) {
        this.owner = eventList;
        this.callback = postsCallback;
    }

    /**
     * Passes the error and JSON result unchanged. With a null callback the response is dropped; o
     * must be JsonData or null.
     */
    @Override
    public final void onResponse(Exception exc, Object o) throws Exception {
        JsonData result = (JsonData) o;
        if (this.callback != null) {
            this.callback.onComplete(exc, result);
        }
    }
}
