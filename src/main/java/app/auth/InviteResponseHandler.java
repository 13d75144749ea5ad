package app.auth;

import com.google.gson.JsonObject;

import app.callback2.ResultCallback;

/**
 * Hands the reply to a team invite to the request object, which reports a
 * PostCallbackHandler.Result to the completion handler.
 */
public final class InviteResponseHandler implements ResultCallback {
    public final PostCallbackHandler owner;
    public final ResultCallback completionHandler;

    public InviteResponseHandler(PostCallbackHandler owner, ResultCallback completionHandler) {
        this.owner = owner;
        this.completionHandler = completionHandler;
    }

    @Override
    public final void onResult(Exception error, Object result) {
        this.owner.handleResponse((JsonObject) result, this.completionHandler, error);
    }
}
