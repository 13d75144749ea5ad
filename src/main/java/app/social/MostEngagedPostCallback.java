/*
 * Handles the async response for a most-engaged post and stores the result in a shared PostHolder.
 * A response with no error whose post field is a JSON object resets the holder and broadcasts
 * success. The holder then keeps a SocialPost only for the fanzo_post and external_post types.
 * Every other case broadcasts failure and leaves the holder unchanged.
 */
package app.social;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.analytics.JsonUtils;
import com.koushikdutta.async.future.FutureCallback;
import app.engagement.SocialPost;
import app.events.EventCenter;

public final class MostEngagedPostCallback implements FutureCallback {
    public final PostHolder holder;

    public MostEngagedPostCallback(PostHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCompleted(Exception exception, Object jObject) {
        JsonObject jObj = (JsonObject)jObject;
        if (Boolean.valueOf((exception == null) && JsonUtils.isPresent(jObj))) {
            JsonElement postObj = jObj.get("post");
            if (postObj != null && postObj instanceof JsonObject) {
                JsonObject postJson = postObj.getAsJsonObject();
                // The holder is cleared first, so a post of another type, or an absent post
                // object, leaves null rather than an older post.
                holder.mostEngagedPost = null;
                if (!JsonUtils.isAbsent(postJson)) {
                    String type = JsonUtils.getString(postJson, "type");
                    if (type.equals("fanzo_post") || type.equals("external_post")) {
                        holder.mostEngagedPost = new SocialPost(postJson);
                    }
                }
                EventCenter.broadcast("loadMostEngagedPostSucceeded");
            } else {
                EventCenter.broadcast("loadMostEngagedPostFailed");
            }
        } else {
            EventCenter.broadcast("loadMostEngagedPostFailed");
            if (exception != null) {
                exception.toString();
            }
        }
    }
}
