/*
 * Adapts a ResultCallback into a call on PostCallbackHandler: each onResult hands the raw result,
 * the stored completion handler and the error to the owner's handleResponse. The owner then
 * decides what the completion handler receives.
 */
package app.auth;

import com.google.gson.JsonObject;
import app.callback2.ResultCallback;

public final class AuthCompletionForwarder implements ResultCallback {
    public final PostCallbackHandler owner;
    public final ResultCallback completionHandler;

    public AuthCompletionForwarder(PostCallbackHandler auth, ResultCallback completionHandler) {
        this.owner = auth;
        this.completionHandler = completionHandler;
    }

    @Override
    public final void onResult(Exception error, Object rawResult) {
        // The result must be a JsonObject or null; otherwise the cast throws.
        this.owner.handleResponse((JsonObject) rawResult, this.completionHandler, error);
    }
}
