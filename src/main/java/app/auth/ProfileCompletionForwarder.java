/*
 * Forwards a ResultCallback result to PostCallbackHandler.handleResponse, together with the stored
 * handler and the error. The constructor accepts only a TeamCallback, which it stores under the
 * wider ResultCallback type.
 */
package app.auth;

import com.google.gson.JsonObject;
import app.callback2.ResultCallback;
import app.dialog.TeamCallback;

public final class ProfileCompletionForwarder implements ResultCallback {
    public final PostCallbackHandler owner;
    public final ResultCallback completionHandler;

    public ProfileCompletionForwarder(PostCallbackHandler profile, TeamCallback completionHandler) {
        this.owner = profile;
        this.completionHandler = completionHandler;
    }

    @Override
    public final void onResult(Exception error, Object result) {
        // The result must be a JsonObject or null; otherwise the cast throws.
        this.owner.handleResponse((JsonObject) result, this.completionHandler, error);
    }
}
