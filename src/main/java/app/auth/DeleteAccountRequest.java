package app.auth;

import android.util.Patterns;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.publish.ApiClientFactory;
import app.state.AppState;

/**
 * Sends one JSON request to the API and hands the JSON reply (or the error) to a callback. The
 * team, invite and account hosts each hold one.
 */
public class DeleteAccountRequest {

    public static boolean isValidEmail(String email) {
        return email != null && !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** GET and HEAD carry no body. */
    public static boolean permitsRequestBody(String method) {
        return !("GET".equals(method) || "HEAD".equals(method));
    }

    /**
     * The callback, which may be null, gets (error, null) on failure and (null, body) otherwise;
     * the body may be null when the reply had none.
     */
    public void sendRequest(String method, String url, JsonObject body, final ResultCallback callback) {
        Builders.Any.B request = ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
                SessionManager.getInstance().currentBusiness).load(method, url);
        if (body != null && permitsRequestBody(method)) {
            request.setJsonObjectBody(body);
        }
        request.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception error, JsonObject result) {
                if (callback != null) {
                    callback.onResult(error, error != null ? null : result);
                }
            }
        });
    }

    public void send(String method, String url, JsonObject body, ResultCallback callback) {
        sendRequest(method, url, body, callback);
    }
}
