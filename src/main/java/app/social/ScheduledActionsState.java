/*
 * Holds the last scheduled-actions response, the actions parsed from it, its today value and a
 * selected id.
 */
package app.social;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class ScheduledActionsState {
    public ArrayList<ScheduledAction> actions;
    public JsonObject response;
    public String today;
    public String selectedId;

    public interface ScheduledActionsListener {
        void onResult(boolean loaded, boolean changed);
    }
}
