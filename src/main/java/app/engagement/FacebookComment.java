/*
 * Exposes one Facebook comment's JSON through the Comment interface, reading each value from the
 * object on every call. Its replies and repliesPage are filled by
 * FacebookEngagements.parseNestedReplies.
 */
package app.engagement;

import app.analytics.JsonUtils;
import java.util.Date;
import com.google.gson.JsonObject;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public final class FacebookComment implements Comment {
    public JsonObject json;
    public JsonObject replies;
    public EngagementData repliesPage;

    @Override
    public final String getId() {
        return JsonUtils.getString(json, "id");
    }

    @Override
    public final String getName() {
        return JsonUtils.optStringAt(json, "from", "name");
    }

    @Override
    public final String getText() {
        return JsonUtils.getString(json, "message");
    }

    @Override
    public final String getPictureUrl() {
        final String id = JsonUtils.optStringAt(json, "from", "id");
        // Built from the commenter's id under from.id, asking the Graph API for a 200 by 200
        // square image.
        final String pictureUrl = String.format("https://graph.facebook.com/%s/picture?type=square&width=200&height=200", id);
        return pictureUrl;
    }

    @Override
    public final boolean isFromPageOwner() {
        return false;
    }

    @Override
    public final Date getCreatedAt() {
        String createdTime = JsonUtils.getString(json, "created_time");
        // The pattern expects a numeric offset such as +0000 right after the seconds.
        return DateTime.parse(createdTime, DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")).toDate();
    }
}
