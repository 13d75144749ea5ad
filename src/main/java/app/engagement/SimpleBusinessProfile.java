package app.engagement;

import json.JsonObject;

/**
 * Adds nothing; parsing is exactly BusinessProfile's.
 */
public final class SimpleBusinessProfile extends BusinessProfile {
    public SimpleBusinessProfile(JsonObject json) {
        super(json);
    }
}
