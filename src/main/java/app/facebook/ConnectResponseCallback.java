/*
 * FutureCallback that turns a JSON server reply into a boolean for a
 * FacebookConnectRequest.ConnectCallback. A reply counts as success only when there is no
 * exception, the body is non-null and its "error" string is absent or empty; only then is the
 * session refreshed from the JSON.
 */
package app.facebook;

import app.analytics.JsonUtils;
import app.designs.SessionManager;
import com.koushikdutta.async.future.FutureCallback;

import com.google.gson.JsonObject;

public final class ConnectResponseCallback implements FutureCallback {
    public final FacebookConnectRequest request;
    public final FacebookConnectRequest.ConnectCallback callback;

    public ConnectResponseCallback(FacebookConnectRequest facebookConnectRequest, FacebookConnectRequest.ConnectCallback callback) {
        this.request = facebookConnectRequest;
        this.callback = callback;
    }

    @Override
    public final void onCompleted(Exception exc, Object result) {
        JsonObject jsonObject = (JsonObject) result;
        String errorMessage = null;
        if (exc == null && jsonObject != null) {
            if (jsonObject != null) {
                errorMessage = JsonUtils.getString(jsonObject, "error");
            }
            // A non-empty error string reports false and leaves the session as it was.
            if (errorMessage != null && !errorMessage.isEmpty()) {
                new Exception(errorMessage);
                this.request.getClass();
                if (this.callback != null) {
                    this.callback.onResult(false);
                }
                return;
            }
            SessionManager.getInstance().updateFromJson(jsonObject);
            this.request.getClass();
            if (this.callback != null) {
                this.callback.onResult(true);
            }
            return;
        }
        // An exception or a null body ends here, and the callback, if set, gets false.
        if (exc != null) {
            exc.printStackTrace();
        }
        this.request.getClass();
        if (this.callback != null) {
            this.callback.onResult(false);
        }
    }
}
