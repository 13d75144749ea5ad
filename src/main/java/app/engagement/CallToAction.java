/*
 * Reads a call-to-action's title and description, and wraps its nested "action" object in an
 * ActionButton only when that object is present, so action stays null otherwise.
 */
package app.engagement;

import app.actions.ActionButton;
import app.analytics.JsonUtils;
import com.google.gson.JsonObject;

public final class CallToAction {
    public ActionButton action;
    public String description;
    public String title;

    public CallToAction(JsonObject action) {
        this.title = JsonUtils.getString(action, "title");
        this.description = JsonUtils.getString(action, "description");
        JsonObject actionButton = JsonUtils.optObject(action, "action");
        if (actionButton != null) {
            this.action = new ActionButton(actionButton);
        }
    }
}
