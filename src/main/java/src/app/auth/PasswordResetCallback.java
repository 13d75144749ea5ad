package app.auth;

import app.callback2.ResultCallback;
import app.listeners.PasswordResetListener;
import app.network.ErrorMapper;

import app.analytics.JsonUtils;

/**
 * Turns a password reset response into exactly one call on the handler, which may be null.
 */
public final class PasswordResetCallback implements cc.e_2 {
    public final ErrorMapper owner;
    public final ResultCallback completionHandler;

    public PasswordResetCallback(ErrorMapper manager, PasswordResetListener callback) {
        this.owner = manager;
        this.completionHandler = callback;
    }

    @Override
    public final void g(Exception error, Object result) throws Exception {
        // The result must be a non-null nc.l0_2; its b field is taken as the JSON body.
        nc.l0_2 apiResult = (nc.l0_2) result;
        gb.n_2 json = (gb.n_2) apiResult.b;

        // When isKnownError accepts the pair, the handler gets the original error together with
        // the body.
        if (ErrorMapper.isKnownError(error, apiResult)) {
            ErrorMapper mgr = this.owner;
            ResultCallback callback = this.completionHandler;
            mgr.getClass();
            if (callback != null) {
                callback.onResult(error, json);
            }
            return;
        }

        Exception resolvedError;

        // A transport error is passed on as it is. With no error, the body's error text is used,
        // or a generic message when that text is missing or empty.
        if (error != null) {
            int code = ErrorMapper.defaultCode;
            error.toString();
            resolvedError = error;
        } else {
            String errorMessage = JsonUtils.getString(json, "error");
            if (errorMessage == null || errorMessage.isEmpty()) {
                resolvedError = new Exception("Failed to reset password");
            } else {
                resolvedError = new Exception(errorMessage);
            }
        }

        ErrorMapper mgr = this.owner;
        ResultCallback callback = this.completionHandler;
        mgr.getClass();
        if (callback != null) {
            // On this path the handler never receives the body.
            callback.onResult(resolvedError, null);
        }
    }
}
