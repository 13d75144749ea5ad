package app.actions;

import com.google.gson.JsonObject;

import app.analytics.JsonUtils;
import app.engagement.Collection2;
import app.engagement.SocialPost;

/**
 * Something the user picked on the home screens: a post cell (item is the SocialPost, with the
 * collection it was shown in, if any), or a notice's action ({"name": ..., "value": ...}, e.g.
 * "openUrl" with the URL as value).
 */
public final class ActionButton {
    public Object name;
    public Object value;
    public Object item;
    public Collection2 collection;

    public ActionButton(SocialPost post) {
        this.item = post;
    }

    public ActionButton(SocialPost post, Collection2 collection) {
        this.item = post;
        this.collection = collection;
    }

    public ActionButton(JsonObject action) {
        this.name = JsonUtils.optString(action, "name", null);
        this.value = JsonUtils.optString(action, "value", null);
    }
}
