/*
 * Wraps a team member's JSON profile and reads the name, e-mail, role and id from it on each call.
 * The profile field is transient, so Java serialization keeps only the selected flag.
 */
package app.engagement;

import java.io.Serializable;

import app.analytics.JsonUtils;
import app.designs.SessionManager;
import com.google.gson.JsonObject;

/**
 * Team member profile.
 */

public final class UserInfo implements Serializable {

    public boolean selected;

    public final transient JsonObject profile;

    public UserInfo(final JsonObject json) {
        this.profile = json;
    }

    /**
     * Returns the full name, else the e-mail, else "Team owner".
     */
    public final String getDisplayName() {

        String fullName = JsonUtils.optString(this.profile, "full_name", "");
        boolean NO_NAME_AND_NO_EMAIL =
                fullName == null
                        || fullName.equals(this.getEmail())
                        || fullName.contains("CLEARED")
                        || fullName.length() == 0;

        if (NO_NAME_AND_NO_EMAIL) {

            String email = this.getEmail();
            // "email_not_found" counts as having no e-mail, the same as an empty one.
            if (email == null || email.equals("email_not_found") || email.length() == 0) {
                this.isAdmin();
                return "Team owner";
            }
            // The bad cases are already excluded at this point, so this returns the e-mail itself.
            return this.getEmailOrEmpty();
        } else {

            return fullName;
        }
    }

    final public String getEmail() {
        return JsonUtils.optString(this.profile, "email", "");
    }

    public final String getEmailOrEmpty() {

        String email = getEmail();
        // Maps the "email_not_found" marker and empty values to "".
        return (email == null || email.equals("email_not_found")
                || email.length() == 0) ? "" : getEmail();
    }


    /**
     * True when this entry's "id" is the signed-in user's id.
     */
    public final boolean isCurrentUser() {
        // Compares the profile's "id", with "" when it is absent, against the session's current
        // user id.
        return JsonUtils.optString(this.profile, "id", "").equals(SessionManager.getInstance().getUserId());
    }

    /**
     * If the role is absent this is not an admin.
     */
    final public boolean isAdmin() {
        // The comparison ignores case, so "admin" and "Admin" both count.
        return JsonUtils.optString(this.profile, "role", "MEMBER").equalsIgnoreCase("ADMIN");
    }
}
