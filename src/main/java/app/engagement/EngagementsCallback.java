package app.engagement;

import app.listeners.PostDetailEngagementCallback;
import com.google.gson.JsonObject;

public final class EngagementsCallback implements cc.h_2 {

    public final FacebookEngagements post;
    public final EngagementProvider.EngagementCallback callback;
    public final String engagementType;

    public EngagementsCallback(FacebookEngagements post, PostDetailEngagementCallback callback, String type) {
        this.post = post;
        this.callback = callback;
        this.engagementType = type;
    }

    @Override
    public final void a(Exception error, Object valueObj) {
        JsonObject engagement = (JsonObject) valueObj;
        if(error != null) {
            if(callback != null) {
                callback.onResult("Error loading engagements for post", false);
            }
        } else {
            post.response = engagement;
            post.engagements.parseSection(engagement, engagementType);
            post.parseCounts();
            post.parseNestedReplies();
            if(callback != null) {
                callback.onResult(null, true);
            }
        }
    }
}
