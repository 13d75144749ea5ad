package app.callbacks3;

import futures.ResponseCallback;

import json.JsonObject;

import app.engagement.Collection2;

import app.callback2.ResultCallback;

import app.social.CollectionPostsCallback;

import util.JsonUtils;

/**
 * Turns a raw JSON response into a Collection2 for the wrapped result callback.
 */
public final class ListCallback implements ResponseCallback {
    public final ResultCallback callback;

    public ListCallback(CollectionPostsCallback collectionCallback) {
        this.callback = collectionCallback;
    }

    @Override // futures.ResponseCallback
    public final void onResponse(Exception error, Object response) {
        JsonObject json = (JsonObject) response;
        Collection2 collection = null;
        if (error == null) {
            // A non-empty "error" string overrides a transport success, so the callback receives
            // that exception and a null collection.
            String errorData = JsonUtils.getString(json, "error");
            if (errorData != null && !errorData.isEmpty()) {
                error = new Exception(errorData);
            } else {
                collection = new Collection2(json);
            }
        }
        this.callback.onResult(error, collection);
    }
}
