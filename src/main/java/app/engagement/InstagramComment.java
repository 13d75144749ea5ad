/*
 * Wraps one comment JSON object with "text", "timestamp" and "username". It has no picture or id,
 * and is never marked as coming from the page owner.
 */
package app.engagement;

import app.analytics.JsonUtils;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.util.Date;

public final class InstagramComment implements Comment {
    public JsonObject json;

    @Override
    public final String getText() {
        return JsonUtils.getString(json, "text");
    }

    @Override
    public final Date getCreatedAt() {
        // The offset must have no colon, as in "+0000". Text with fractional seconds or another
        // layout throws IllegalArgumentException, and nothing catches it here.
        return DateTime.parse(JsonUtils.getString(json, "timestamp"), DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")).toDate();
    }

    @Override
    public final String getName() {
        return JsonUtils.getString(json, "username");
    }

    @Override
    public final String getPictureUrl() {
        return null;
    }

    @Override
    public final boolean isFromPageOwner() {
        return false;
    }

    @Override
    public final String getId() {
        return null;
    }
}
