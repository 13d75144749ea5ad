/*
 * Handles the scheduled-actions response. A non-empty scheduled_actions array counts as loaded,
 * and the owning state is rebuilt only when the response differs from the stored one. The listener
 * receives (true,false) when unchanged, (true,true) after a rebuild, and (false,false) on error, a
 * null response or an empty array.
 */
package app.social;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import app.analytics.JsonUtils;

public final class ScheduledActionsCallback implements FutureCallback {
    public final ScheduledActionsState owner;
    public final ScheduledActionsState.ScheduledActionsListener listener;

    public ScheduledActionsCallback(ScheduledActionsState owner, ScheduledActionsState.ScheduledActionsListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onCompleted(Exception e, Object o) {
        JsonObject response = (JsonObject) o;
        if (e == null && response != null && JsonUtils.optArray(response, "scheduled_actions").size() != 0) {
            JsonObject previous = this.owner.response;
            // Gson's JsonObject.equals compares content, so an identical refetch keeps the
            // existing actions.
            if (previous != null && previous.equals(response)) {
                // Same schedule as before: nothing changed.
                this.listener.onResult(true, false);
            } else {
                ScheduledActionsState state = this.owner;
                state.response = response;
                state.actions = new ArrayList<>();
                ArrayList actionList = JsonUtils.getObjectList(JsonUtils.optArray(state.response, "scheduled_actions"));
                state.today = JsonUtils.getString(state.response, "today");
                for (JsonObject actionJson : (ArrayList<JsonObject>) actionList) {
                    state.actions.add(new ScheduledAction(actionJson));
                }
                this.listener.onResult(true, true);
            }
        } else {
            // A failed or empty response is stored too, possibly as null, so the next successful
            // response is never treated as unchanged.
            this.owner.response = response;
            this.listener.onResult(false, false);
        }
    }
}
