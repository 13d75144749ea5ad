/*
 * Adapts a JSON future result into a Collection2 for a ResultCallback. A transport error passes
 * through, a non-empty "error" string in the body becomes a new Exception, and only a clean body
 * is parsed into a collection.
 */
package app.callbacks3;

import com.koushikdutta.async.future.FutureCallback;

import com.google.gson.JsonObject;

import app.engagement.Collection2;

import app.callback2.ResultCallback;

import app.social.CollectionPostsCallback;

import app.analytics.JsonUtils;

public final class ListCallback implements FutureCallback {
    public final ResultCallback callback;

    public ListCallback(CollectionPostsCallback collectionCallback) {
        this.callback = collectionCallback;
    }

    @Override // futures.ResponseCallback
    public final void onCompleted(Exception error, Object response) {
        JsonObject json = (JsonObject) response;
        Collection2 collection = null;
        // A body-level error is checked only when the request itself succeeded; an empty "error"
        // string counts as no error.
        if (error == null) {
            String errorData = JsonUtils.getString(json, "error");
            if (errorData != null && !errorData.isEmpty()) {
                error = new Exception(errorData);
            } else {
                collection = new Collection2(json);
            }
        }
        // Exactly one of error and collection ends up non-null after a response, and the callback
        // always runs.
        this.callback.onResult(error, collection);
    }
}
