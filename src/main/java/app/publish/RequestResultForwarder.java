package app.publish;

import com.google.gson.JsonObject;

import app.auth.PostCallbackHandler;

import app.callback2.ResultCallback;

/**
 * Hands the reply to an account request (deletion) to the request object, which reports a
 * PostCallbackHandler.Result to the completion handler.
 */
public final class RequestResultForwarder implements ResultCallback {
    public final PostCallbackHandler owner;
    public final ResultCallback completionHandler;

    public RequestResultForwarder(PostCallbackHandler owner, ResultCallback completionHandler) {
        this.owner = owner;
        this.completionHandler = completionHandler;
    }

    @Override
    public final void onResult(Exception error, Object result) {
        this.owner.handleResponse((JsonObject) result, this.completionHandler, error);
    }
}
