/*
 * Adapts a ResultCallback into a call to PostCallbackHandler.handleResponse, passing the result
 * cast to JsonObject, the stored completion handler and the exception. A result that is not a
 * JsonObject makes the cast throw, while null passes through.
 */
package app.publish;

import app.auth.PostCallbackHandler;
import app.callback2.ResultCallback;
import app.listeners.DeleteAccountCallback;
import com.google.gson.JsonObject;

public final class ResultForwarder2 implements ResultCallback {

    public final PostCallbackHandler owner;
    public final ResultCallback completionHandler;

    public ResultForwarder2(final PostCallbackHandler owner, final DeleteAccountCallback completionHandler) {
        this.owner = owner;
        this.completionHandler = completionHandler;
    }

    @Override
    public final void onResult(final Exception exception, final Object result) {
        final PostCallbackHandler owner = this.owner;
        final ResultCallback completionHandler = this.completionHandler;
        final JsonObject jsonObject = (JsonObject)result;
        owner.handleResponse(jsonObject, completionHandler, exception);
    }
}
