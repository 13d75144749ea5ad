/*
 * Completion callback for a posts request: on success it replaces the state's post list with the
 * parsed posts array, then passes the same error and response on to an optional delegate.
 */
package app.posts;

import app.analytics.JsonUtils;
import app.feed.DraftsLoadCallback;
import app.parsing.PostListParser;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

public final class PostsLoadCallback implements FutureCallback {
    public final FutureCallback delegate;
    public final RecommendedPostsState state;

    public PostsLoadCallback(RecommendedPostsState recommendedPostsState, DraftsLoadCallback draftsLoadCallback) {
        this.state = recommendedPostsState;
        this.delegate = draftsLoadCallback;
    }

    @Override
    public final void onCompleted(Exception exc, Object result) {
        JsonObject jsonResponse = (JsonObject) result;
        // On error the previous posts stay, and the delegate still runs after the state is
        // updated.
        if (exc == null) {
            this.state.posts = new PostListParser().parse(JsonUtils.optArray(jsonResponse, "posts"));
        }
        FutureCallback responseCallback = this.delegate;
        if (responseCallback != null) {
            responseCallback.onCompleted(exc, jsonResponse);
        }
    }
}
