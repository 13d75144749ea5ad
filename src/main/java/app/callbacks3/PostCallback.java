/*
 * Converts a completed JSON request into a SocialPost, passing any exception and the post, which
 * is null on error, to the wrapped ResultCallback.
 */
package app.callbacks3;

import com.koushikdutta.async.future.FutureCallback;

import com.google.gson.JsonObject;

import app.engagement.SocialPost;

import app.callback2.ResultCallback;

public final class PostCallback implements FutureCallback {
    public final ResultCallback callback;

    public PostCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override // futures.ResponseCallback
    public final void onCompleted(Exception e, Object result) {
        JsonObject jsonObject = (JsonObject) result;
        SocialPost socialPost = null;

        // Unlike the list callbacks, the body is not checked for an "error" field, so any body
        // without an exception is parsed.
        if (e == null)
            socialPost = new SocialPost(jsonObject);

        this.callback.onResult(e, socialPost);
    }
}
