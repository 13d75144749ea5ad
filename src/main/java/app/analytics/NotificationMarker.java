/*
 * Builds and sends a single request that marks one notification as viewed, but only while a
 * session is logged in. The host is chosen by the staging flag, and the query combines the current
 * business's auth parameters, the common parameters and the notification id. The request runs
 * asynchronously, and its completion callback only casts the response, so the caller gets no
 * result back.
 */
package app.analytics;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.JsonObject;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.state.AppState;

/**
 * Marks individual notifications as viewed on the API.
 */
public final class NotificationMarker {

    public static void markAsViewed(final String notificationId) {

        // With no logged-in session, no request is built and the method returns without any
        // effect.
        if (SessionManager.getInstance().isLoggedIn()) {
            String api = AppHelpers.isStaging() ? "api-stg.service.example" : "api.service.example";
            String url = String.format("https://%s/unviewed_notifications/markAsViewed.json?%s&%s",
                    api,
                    ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams()
            );

            // addQuery appends id to the query string already formatted into the url, so the
            // request carries both the formatted parameters and id=notificationId.
            ResponseFuture<JsonObject> apiCall = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(
                    AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load(url))
                    .addQuery("id", notificationId)
                    .asJsonObject();

            ((Future) apiCall).setCallback(new FutureCallback() {
                @Override
                public void onCompleted(Exception e, Object r) {
                    JsonObject response = (JsonObject) r;
                    int none = NONE;
                }
            });

        }
    }

    public static final int NONE = 0;

}
