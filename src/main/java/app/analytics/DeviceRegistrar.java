/*
 * Sends one POST with the push token, device id and platform as form fields to the user's
 * register_device endpoint, authenticated with that account's token and the common client
 * parameters; the call is fire-and-forget and nothing comes back to the caller.
 */
package app.analytics;

import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import app.publish.ApiClientFactory;
import app.state.AppState;
import app.engagement.AccountInfo;

/**
 * Registers this device's push token with the backend for the signed-in user.
 */
public final class DeviceRegistrar {

    public final void register(String pushToken, String deviceId, AccountInfo account) {
        // account must be non-null: its userId goes into the path and its token into the query.
        String url = String.format("%s://%s/users/%s/register_device.json?%s&%s", "https", ApiUrlBuilder.apiHost(),
                account.userId, ApiUrlBuilder.authQuery(account), ApiUrlBuilder.commonQueryParams());
        ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext, account).load("POST", url))
                .setBodyParameter("push_token", pushToken)
                .setBodyParameter("device_id", deviceId)
                .setBodyParameter("platform", "android")
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> response) {
                        // Only a reported exception is logged; the response itself is never
                        // examined.
                        if (e != null) {
                            Log.w("DeviceRegistrar", "Push device registration failed", e);
                        }
                    }
                });
    }
}
