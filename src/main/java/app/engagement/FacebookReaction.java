/*
 * One reaction backed by a JSON object with "id", "name" and "type". getDescription returns a
 * profile-picture address built from the id, and getCount returns the icon drawable for the type.
 * Each instance builds its own six-entry type-to-icon map.
 */
package app.engagement;

import app.analytics.JsonUtils;
import com.google.gson.JsonObject;
import com.fenlalio.android.R;

import java.util.HashMap;

public final class FacebookReaction implements Described {
    public JsonObject json;
    public HashMap iconsByType;

    public FacebookReaction() {
        // There is one map entry per supported reaction type, keyed by the exact upper-case type
        // string.
        this.iconsByType = new HashMap(6);
        this.iconsByType.put("LIKE", R.drawable.facebook_reaction_like);
        this.iconsByType.put("HAHA", R.drawable.facebook_reaction_haha);
        this.iconsByType.put("WOW", R.drawable.facebook_reaction_wow);
        this.iconsByType.put("LOVE", R.drawable.facebook_reaction_love);
        this.iconsByType.put("ANGRY", R.drawable.facebook_reaction_angry);
        this.iconsByType.put("SAD", R.drawable.facebook_reaction_sad);
    }

    @Override
    public final String getDescription() {
        // Builds the Graph API square picture address for the user id, sized 200 by 200.
        String profilePictureUrl = String.format("https://graph.facebook.com/%s/picture?type=square&width=200&height=200", JsonUtils.getString(json, "id"));
        return profilePictureUrl;
    }

    @Override
    public final int getCount() {
        // Returns a drawable id. A type outside the six keys falls back to the LIKE icon.
        Integer icon = (Integer)this.iconsByType.get(JsonUtils.getString(this.json, "type"));
        return icon != null ? icon : R.drawable.facebook_reaction_like;
    }

    @Override
    public final String getName() {
        return JsonUtils.getString(this.json, "name");
    }
}
