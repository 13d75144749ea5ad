/*
 * Converts the reply to a password reset request into a ResultCallback result, with
 * ErrorMapper.isSuccess deciding the outcome. On success the handler gets the original error
 * argument and the JSON body; otherwise it gets an exception and null. That exception is the
 * transport error when there is one, else one built from the body's "error" string, else a fixed
 * failure message.
 */
package app.auth;

import com.koushikdutta.async.future.DoneCallback;
import com.koushikdutta.ion.Response;
import com.google.gson.JsonObject;
import app.callback2.ResultCallback;
import app.errors.ErrorMapper;

import app.analytics.JsonUtils;

public final class PasswordResetCallback implements DoneCallback {
    public final ErrorMapper owner;
    public final ResultCallback completionHandler;

    public PasswordResetCallback(ErrorMapper manager, ResultCallback callback) {
        this.owner = manager;
        this.completionHandler = callback;
    }

    @Override
    public final void done(Exception error, Object result) throws Exception {
        // The result must be a non-null Response; its b field is taken as the JSON body.
        Response apiResult = (Response) result;
        JsonObject json = (JsonObject) apiResult.getResult();

        if (ErrorMapper.isSuccess(error, apiResult)) {
            ErrorMapper mgr = this.owner;
            ResultCallback callback = this.completionHandler;
            mgr.getClass();
            if (callback != null) {
                callback.onResult(error, json);
            }
            return;
        }

        Exception resolvedError;

        if (error != null) {
            error.toString();
            resolvedError = error;
        } else {
            String errorMessage = JsonUtils.getString(json, "error");
            // An empty or absent message falls back to the generic text, so on failure
            // resolvedError is never null.
            if (errorMessage == null || errorMessage.isEmpty()) {
                resolvedError = new Exception("Failed to reset password");
            } else {
                resolvedError = new Exception(errorMessage);
            }
        }

        ErrorMapper mgr = this.owner;
        ResultCallback callback = this.completionHandler;
        mgr.getClass();
        // The completion handler may be null here, as in the success branch, and is then skipped.
        if (callback != null) {
            callback.onResult(resolvedError, null);
        }
    }
}
