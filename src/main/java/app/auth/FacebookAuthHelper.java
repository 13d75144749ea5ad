/*
 * Sends Facebook-related JSON requests through an API client built for the current business, and
 * turns each reply into a callback result. post delegates to request, whose done handler checks
 * the reply in order. A transport error or missing body passes on the original error, which may be
 * null, with no value. A non-empty "error" string, or a payload that
 * SessionManager.isValidUserJson rejects, becomes a new Exception. Any other reply updates the
 * SessionManager singleton, and the callback gets its currentBusiness. buildUserParams assembles a
 * request body, and reportError shows a toast.
 */
package app.auth;

import com.koushikdutta.async.future.DoneCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.JsonObject;
import android.widget.Toast;

import app.analytics.DeviceUtils;
import app.analytics.JsonUtils;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.publish.ApiClientFactory;
import app.state.AppState;

import com.fenlalio.android.R;

/**
 * Base helper for Facebook-related authentication operations.
 */
public class FacebookAuthHelper {
    public static final int defaultCode = 0;

    public final void post(String path, JsonObject params, ResultCallback<AccountInfo> callback) {
        request("POST", path, params, callback);
    }

    /**
     * Builds the body for request from the Facebook id and token, plus the identifier DeviceUtils
     * returns for this device.
     */
    public static JsonObject buildUserParams(String fbUserId, String accessToken) {
        JsonObject params = new JsonObject();
        params.addProperty("facebook_user_id", fbUserId);
        params.addProperty("facebook_access_token", accessToken);
        params.addProperty("device_id", new DeviceUtils().getUniqueIdentifier());
        return params;
    }

    /**
     * The callback may be null, and every outcome path checks it before calling, so with null the
     * request is fire-and-forget.
     */
    public final void request(String method, String path, JsonObject body, final ResultCallback<AccountInfo> callback) {
        // The client is built from the app context and the current business; the body is sent as
        // JSON, and a JSON object is expected back.
        ResponseFuture<JsonObject> call = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(
                AppState.instance.appContext,
                SessionManager.getInstance().currentBusiness
        ).load(method, path))
                .setJsonObjectBody(body)
                .asJsonObject();

        ((Future) call).done(new DoneCallback() {
            @Override
            public void done(Exception error, Object resultObj) throws Exception {
                JsonObject result = (JsonObject) resultObj;
                if (error != null || result == null) {
                    int code = FacebookAuthHelper.defaultCode;
                    if (error != null) {
                        error.toString();
                    }
                    if (callback != null) {
                        callback.onResult(error, null);
                    }
                    return;
                }

                // A reply may carry an "error" string instead of user data; an empty string counts
                // as no error.
                String errorMsg = JsonUtils.getString(result, "error");
                if (errorMsg != null && !errorMsg.isEmpty()) {
                    if (callback != null) {
                        callback.onResult(new Exception(errorMsg), null);
                    }
                    return;
                }

                if (!SessionManager.isValidUserJson(result)) {
                    if (callback != null) {
                        callback.onResult(new Exception("Invalid user response"), null);
                    }
                    return;
                }

                // Session state is updated before the callback runs, so the callback already sees
                // the new currentBusiness.
                SessionManager.getInstance().updateFromJson(result);
                if (callback != null) {
                    callback.onResult(null, SessionManager.getInstance().currentBusiness);
                }
            }
        });
    }

    /**
     * Shows the connection-error toast on the display context only when both callback and error
     * are non-null.
     */
    public static void reportError(FacebookAuthHelper helper, Object callback, Exception error) {
        if (callback != null && error != null) {
            int code = FacebookAuthDefaults.code;
            error.toString();
            Toast.makeText(AppState.instance.displayContext, R.string.error_connecting_facebook_text, Toast.LENGTH_LONG).show();
        }
    }
}
