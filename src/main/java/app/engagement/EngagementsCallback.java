/*
 * Handles the result of one engagement page request for a Facebook post. On error it reports a
 * failure message through the optional callback. On success it stores the JSON as the post's
 * response, appends that section, recounts, attaches nested replies and reports success.
 */
package app.engagement;

import com.koushikdutta.async.future.FutureCallback;
import app.listeners.PostDetailEngagementCallback;
import com.google.gson.JsonObject;

public final class EngagementsCallback implements FutureCallback {

    public final FacebookEngagements post;
    public final EngagementProvider.EngagementCallback callback;
    public final String engagementType;

    public EngagementsCallback(FacebookEngagements post, PostDetailEngagementCallback callback, String type) {
        this.post = post;
        this.callback = callback;
        this.engagementType = type;
    }

    @Override
    public final void onCompleted(Exception error, Object valueObj) {
        JsonObject engagement = (JsonObject) valueObj;
        if(error != null) {
            if(callback != null) {
                callback.onResult("Error loading engagements for post", false);
            }
        } else {
            post.response = engagement;
            // The section must be parsed before parseNestedReplies, which looks up comments by id
            // in the freshly appended list.
            post.engagements.parseSection(engagement, engagementType);
            post.parseCounts();
            post.parseNestedReplies();
            if(callback != null) {
                callback.onResult(null, true);
            }
        }
    }
}
