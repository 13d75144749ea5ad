/*
 * Adapts a JSON future result into a MediaCollection for a ResultCallback, turning a non-empty
 * "error" string in the body into an Exception.
 */
package app.callbacks3;


import com.koushikdutta.async.future.FutureCallback;

import com.google.gson.JsonObject;

import app.engagement.MediaCollection;

import app.callback2.ResultCallback;

import app.analytics.JsonUtils;

public final class UserCallback implements FutureCallback {
    public final ResultCallback callback;

    public UserCallback(ResultCallback analytics) {
        this.callback = analytics;
    }

    @Override // futures.ResponseCallback
    public final void onCompleted(Exception error, Object response) {
        JsonObject json = (JsonObject) response;
        MediaCollection media = null;
        // The body is inspected only when no transport exception occurred; an empty "error" string
        // is treated as success.
        if (error == null) {
            String errorData = JsonUtils.getString(json, "error");
            if (errorData != null && !errorData.isEmpty()) {
                error = new Exception(errorData);
            } else {
                media = new MediaCollection(json);
            }
        }
        // The callback always runs once; media is null whenever error is set.
        this.callback.onResult(error, media);
    }
}
