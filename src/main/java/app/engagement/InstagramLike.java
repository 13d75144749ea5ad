/*
 * Like entry read straight from JSON: "profile_picture" is the description and "full_name" is the
 * name. A missing key makes get return null, and the next call then throws. getCount returns the
 * like icon drawable, not a count.
 */
package app.engagement;

import com.google.gson.JsonObject;
import com.fenlalio.android.R;

public final class InstagramLike implements Described {
    public JsonObject json;

    @Override
    public final String getDescription() {
        return this.json.get("profile_picture").getAsString();
    }

    @Override
    public final String getName() {
        return this.json.get("full_name").getAsString();
    }

    @Override
    public final int getCount() {
        return R.drawable.engagement_instagram_like;
    }
}
