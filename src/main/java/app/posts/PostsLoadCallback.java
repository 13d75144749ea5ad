package app.posts;

import app.analytics.JsonUtils;
import app.feed.DraftsLoadCallback;
import app.json.JsonBuilder;
import app.json.JsonResponse;
import app.net.ResponseCallback;

public final class PostsLoadCallback implements ResponseCallback {
    public final ResponseCallback delegate;
    public final RecommendedPostsState state;

    public PostsLoadCallback(RecommendedPostsState recommendedPostsState, DraftsLoadCallback draftsLoadCallback) {
        this.state = recommendedPostsState;
        this.delegate = draftsLoadCallback;
    }

    /**
     * Posts are replaced only when there is no error, so a failed call keeps the previous list.
     * The delegate, if any, always gets the same error and response.
     */
    @Override // app.net.ResponseCallback
    public final void onComplete(Exception exc, Object obj) {
        JsonResponse jsonResponse = (JsonResponse) obj;
        if (exc == null) {
            this.state.posts = new JsonBuilder().parseList(JsonUtils.getField(jsonResponse, "posts"));
        }
        ResponseCallback responseCallback = this.delegate;
        if (responseCallback != null) {
            responseCallback.onComplete(exc, jsonResponse);
        }
    }
}
