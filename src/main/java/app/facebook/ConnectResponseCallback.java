package app.facebook;

import app.analytics.JsonUtils;
import app.designs.SessionManager;
import com.koushikdutta.async.future.FutureCallback;

import com.google.gson.JsonObject;

/**
 * Turns the server's connect response into a true or false result for the permission callback.
 */
public final class ConnectResponseCallback implements FutureCallback {
    public final FacebookConnectRequest request;
    public final FacebookConnectRequest.ConnectCallback callback;

    public ConnectResponseCallback(FacebookConnectRequest facebookConnectRequest, FacebookConnectRequest.ConnectCallback args2) {
        this.request = facebookConnectRequest;
        this.callback = args2;
    }

    @Override
    public final void onCompleted(Exception args, Object args2) {
        JsonObject jsonObject = (JsonObject) args2;
        String str = null;
        Exception exc = args;
        // A request exception or a missing body both end in the false result at the bottom.
        if (args == null && jsonObject != null) {
            if (jsonObject != null) {
                str = JsonUtils.getString(jsonObject, "error");
            }
            // A non-empty "error" field means failure, and the user is not saved.
            if (str != null && !str.isEmpty()) {
                new Exception(str);
                FacebookConnectRequest facebookConnectRequest = this.request;
                FacebookConnectRequest.ConnectCallback connectCallback = this.callback;
                facebookConnectRequest.getClass();
                if (connectCallback != null) {
                    connectCallback.onResult(false);
                }
                return;
            }
            // The user is saved before success is reported, so the callback sees the updated
            // session.
            SessionManager.getInstance().updateFromJson(jsonObject);
            FacebookConnectRequest facebookConnectRequest2 = this.request;
            FacebookConnectRequest.ConnectCallback connectCallback2 = this.callback;
            facebookConnectRequest2.getClass();
            // A null callback means the result is not reported anywhere.
            if (connectCallback2 != null) {
                connectCallback2.onResult(true);
            }
            return;
        }
        if (exc != null) {
            exc.printStackTrace();
        }
        FacebookConnectRequest facebookConnectRequest3 = this.request;
        FacebookConnectRequest.ConnectCallback connectCallback3 = this.callback;
        facebookConnectRequest3.getClass();
        if (connectCallback3 != null) {
            connectCallback3.onResult(false);
        }
    }
}
