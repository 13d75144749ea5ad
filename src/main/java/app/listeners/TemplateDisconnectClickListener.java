/*
 * Serves two click actions, chosen by mode. Mode 0 hides the template preview. Any other mode
 * POSTs a disconnect request for the current business to the users API, on staging or production
 * as the app setting decides, and passes the string response to MusicDisconnectCallback together
 * with the collections screen. The request is asynchronous: onClick returns at once and the
 * callback runs when the server answers. The stored target must be the screen that matches the
 * mode.
 */
package app.listeners;

import android.view.View;

import app.analytics.ApiUrlBuilder;
import com.koushikdutta.ion.future.ResponseFuture;
import app.callbacks.MusicDisconnectCallback;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.state.AppState;

import com.fenlalio.android.activities.TemplatePreviewActivity;
import com.fenlalio.android.alnevel.activities.ESCollectionsActivity;

public final class TemplateDisconnectClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseActivity target;

    public TemplateDisconnectClickListener(int mode, BaseActivity target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // mode 0 closes the template preview, any other mode disconnects Epidemic Sound
        switch (this.mode) {
            case 0: {
                TemplatePreviewActivity templatePreviewActivity = (TemplatePreviewActivity) this.target;
                templatePreviewActivity.hidePreview();
                return;
            }
            default: {
                ESCollectionsActivity eSCollectionsActivity = (ESCollectionsActivity) this.target;
                String host = AppHelpers.isStaging() ? "api-staging.service.example" : "api.service.example";
                SessionManager sessionManager = SessionManager.getInstance();
                // With no business the slug is empty, giving a path like
                // /users//client_alnevel_disconnect.
                String businessSlug = sessionManager.hasCurrentBusiness() ? sessionManager.currentBusiness.slug : "";
                // The query carries the auth string for currentBusiness plus the common
                // parameters; the auth string is built without the business check that guards the
                // slug.
                String url = String.format("%s://%s/users/%s/client_alnevel_disconnect?%s&%s", new Object[]{"https", host, businessSlug, ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams()});
                // The client is built from the app context and the current business, then loads
                // the URL as a POST and reads the response as a string.
                ResponseFuture<String> asyncRequest = ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load("POST", url).asString();
                MusicDisconnectCallback callback = new MusicDisconnectCallback(eSCollectionsActivity);
                asyncRequest.setCallback(callback);
                return;
            }
        }
    }
}
