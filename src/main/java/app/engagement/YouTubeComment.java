/*
 * Wraps one comment-thread JSON object. Author, text and time are read from
 * topLevelComment.snippet, and the id from topLevelComment.id. Every instance reports that it
 * comes from the page owner.
 */
package app.engagement;

import app.analytics.JsonUtils;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.util.Date;

public final class YouTubeComment implements Comment {
    public JsonObject json;

    @Override
    public final String getPictureUrl() {
        return JsonUtils.optStringAt(json, "topLevelComment", "snippet", "authorProfileImageUrl");
    }

    @Override
    public final String getText() {
        return JsonUtils.optStringAt(json, "topLevelComment", "snippet", "textDisplay");
    }

    @Override
    public final Date getCreatedAt() {
        // The millisecond form, such as "...T10:15:30.000Z", is tried first. On
        // IllegalArgumentException the code retries without fractions, as in "...T10:15:30Z". A
        // failure of the second parse propagates to the caller.
        String date = JsonUtils.optStringAt(json, "topLevelComment", "snippet", "publishedAt");
        try {
            return DateTime.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")).toDate();
        } catch (IllegalArgumentException e) {
            return DateTime.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")).toDate();
        }
    }

    @Override
    public final boolean isFromPageOwner() {
        return true;
    }

    @Override
    public final String getId() {
        return JsonUtils.optStringAt(this.json, "topLevelComment", "id");
    }

    @Override
    public final String getName() {
        return JsonUtils.optStringAt(this.json, "topLevelComment", "snippet", "authorDisplayName");
    }
}
