package app.analytics;

import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.state.AppState;

import java.util.Objects;

/**
 * Marks individual notifications as viewed on the API.
 */
public final class NotificationMarker {

    public static void markAsViewed(final String notificationId) {

        // Nothing is sent while logged out, and the request is dropped without notice.
        if (SessionManager.getInstance().isLoggedIn()) {
            // The host follows the staging flag. The notification id is sent as parameter "id",
            // next to the auth and common query parameters.
            String api = AppHelpers.isStaging() ? "api-stg.service.example" : "api.service.example";
            String url = String.format("https://%s/unviewed_notifications/markAsViewed.json?%s&%s",
                    api,
                    ApiUrlBuilder.authQuery(SessionManager.getInstance().session), ApiUrlBuilder.commonQueryParams()
            );

            tc.a_2<gb.n_2> apiCall = ((qc.b_2) ApiClientFactory.createClient(
                    AppState.fromContext.appContext, SessionManager.getInstance().session).r(url))
                    .m("id", notificationId)
                    .d();

            ((cc.m_2) apiCall).n(new cc.h_2() {
                // The response and any error are ignored. The call is fire-and-forget with no
                // retry.
                @Override
                public void a(Exception e, Object r) {
                    gb.n_2 response = (gb.n_2) r;
                    int none = NONE;
                    Objects.toString(response);
                }
            });

        }
    }

    public static final int NONE = 0;

}
