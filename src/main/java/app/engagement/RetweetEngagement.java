/*
 * Presents one retweeter's JSON as a comment. Name and picture come from top-level fields, the
 * text is fixed, and the time is that of the retweeted status.
 */
package app.engagement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.google.gson.JsonObject;

/**
 * A retweet of the user's tweet, shown as a comment.
 */
public final class RetweetEngagement implements Comment {

    public JsonObject json;

    @Override
    public final String getId() {
        // Retweets carry no id here; this is always null.
        return null;
    }

    @Override
    public final String getPictureUrl() {
        return json.get("profile_image_url").getAsString();
    }

    @Override
    public final Date getCreatedAt() {
        // Reads status.retweeted_status.created_at; a missing level throws instead of returning
        // null.
        final String date = json.getAsJsonObject("status").getAsJsonObject("retweeted_status").get("created_at").getAsString();
        try {
            // Twitter dates always use English day and month names
            final SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZ yyyy", Locale.ENGLISH);
            // The pattern expects day and month names, day of month, time, a numeric offset and
            // the year.
            return format.parse(date);
        } catch(ParseException e) {
            e.toString();
            // Only a parse failure returns null.
            return null;
        }
    }

    @Override
    public final String getName() {
        return json.get("name").getAsString();
    }

    @Override
    public final String getText() {
        return "Retweeted your tweet!";
    }

    @Override
    public final boolean isFromPageOwner() {
        return false;
    }
}
