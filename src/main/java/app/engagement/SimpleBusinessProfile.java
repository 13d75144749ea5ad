/*
 * A BusinessProfile subtype that adds nothing; it parses the same JSON through the parent
 * constructor.
 */
package app.engagement;

import com.google.gson.JsonObject;

public final class SimpleBusinessProfile extends BusinessProfile {
    public SimpleBusinessProfile(JsonObject json) {
        super(json);
    }
}
