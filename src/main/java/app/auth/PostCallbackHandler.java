package app.auth;

import com.google.gson.JsonObject;

import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.callback2.ResultCallback;

/**
 * Base of the team, invite and account request objects: holds the sender and turns a JSON reply
 * into a Result for the completion handler.
 */
public abstract class PostCallbackHandler<T> {
    public final DeleteAccountRequest client;

    public PostCallbackHandler(DeleteAccountRequest client) {
        this.client = client;
    }

    /** The value of a successful reply. */
    public abstract T createResponse(JsonObject json);

    /**
     * The completion handler, which may be null, always gets a Result: its error is the transport
     * error's text or the reply's "error" field, and null on success.
     */
    public void handleResponse(JsonObject json, ResultCallback completion, Exception error) {
        String message = null;
        T value = null;
        if (error != null) {
            message = error.getMessage() != null ? error.getMessage() : error.toString();
        } else if (json == null) {
            message = "No response from the server";
        } else {
            String serverError = JsonUtils.getString(json, "error");
            if (serverError != null && !serverError.isEmpty()) {
                message = serverError;
            } else {
                SessionManager.getInstance().updateFromJson(json); // a reply with the user JSON updates the session
                value = createResponse(json);
            }
        }
        if (completion != null) {
            completion.onResult(error, new Result<T>(value, message));
        }
    }

    public static class CallbackResult<T> {
        public final T value;
        public final String error;

        public CallbackResult(T value, String error) {
            this.value = value;
            this.error = error;
        }
    }

    public static class Result<T> extends CallbackResult<T> {
        public final String errorMessage;

        public Result(T value, String errorMessage) {
            super(value, errorMessage);
            this.errorMessage = errorMessage;
        }
    }
}
