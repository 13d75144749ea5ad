/*
 * Wraps one comment JSON object: text and time are top-level fields, and author data sits under
 * "from". json must be assigned before any getter is called. The id is always null, and the
 * comment is never marked as coming from the page owner.
 */
package app.engagement;

import app.analytics.JsonUtils;
import com.google.gson.JsonObject;

import java.util.Date;

public final class FacebookComment2 implements Comment {
    public JsonObject json;

    @Override
    public final String getPictureUrl() {
        return JsonUtils.optStringAt(json, "from", "profile_picture");
    }

    @Override
    public final String getText() {
        return JsonUtils.getString(json, "text");
    }

    // created_time is given in seconds since the epoch.
    @Override
    public final Date getCreatedAt() {
        // The value is parsed as an int, so for example "1600000000" becomes 1600000000 * 1000L
        // milliseconds. The long multiplier keeps the product from overflowing, but values beyond
        // int range throw NumberFormatException.
        long date = Integer.parseInt(JsonUtils.getString(json, "created_time")) * 1000L;
        return new Date(date);
    }

    @Override
    public final boolean isFromPageOwner() {
        return false;
    }

    @Override
    public final String getId() {
        return null;
    }

    @Override
    public final String getName() {
        return JsonUtils.optStringAt(json, "from", "full_name");
    }
}
