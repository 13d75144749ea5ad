package app.social;

import app.analytics.JsonUtils;
import app.callback.ResponseCallback;
import app.engagement.SocialPost;
import app.events.EventCenter;

/**
 * Loads the most engaged post into the holder and posts a succeeded or failed notification.
 */
public final class MostEngagedPostCallback implements ResponseCallback {
    public final PostHolder holder;

    public MostEngagedPostCallback(PostHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCompleted(Exception exception, Object jObject) {
        gb.n_2 jObj = (gb.n_2)jObject;
        if (Boolean.valueOf((exception == null) && JsonUtils.isPresent(jObj))) {
            gb.l_2 postObj = jObj.x("post");
            // A missing post value, or one that is not a JSON object, counts as failure.
            if (postObj != null && postObj instanceof gb.n_2) {
                gb.n_2 postJson = postObj.m();
                // Cleared first, so an absent post or an unsupported type leaves no stale post
                // while still reporting success.
                holder.mostEngagedPost = null;
                if (!JsonUtils.isAbsent(postJson)) {
                    String type = JsonUtils.getString(postJson, "type");
                    // Only the "fanzo_post" and "external_post" types are kept.
                    if (type.equals("fanzo_post") || type.equals("external_post")) {
                        holder.mostEngagedPost = new SocialPost(postJson);
                    }
                }
                EventCenter.postNotification("loadMostEngagedPostSucceeded");
            } else {
                EventCenter.postNotification("loadMostEngagedPostFailed");
            }
        } else {
            EventCenter.postNotification("loadMostEngagedPostFailed");
            if (exception != null) {
                exception.toString();
            }
        }
    }
}
