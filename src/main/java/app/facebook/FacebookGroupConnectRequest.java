/*
 * Connect request for a Facebook group: builds the group-connect URL for the session's current
 * business and claims request code 1334, so onActivityResult handles only its own result.
 */
package app.facebook;

import app.analytics.ApiUrlBuilder;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.ripl.helpers.AppHelpers;

public final class FacebookGroupConnectRequest extends FacebookConnectRequest {
    @Override
    public final String getUrl() {
        String host;
        if (AppHelpers.isStaging()) {
            host = "api-staging.service.example";
        } else {
            host = "api.service.example";
        }
        AccountInfo accountInfo = SessionManager.getInstance().currentBusiness;
        // currentBusiness must be set, as its slug goes in the path; asynch=0 ends the query.
        return String.format("%s://%s/users/%s/client_facebook_group_connect?%s&%s&%s=%s", new Object[]{"https", host, accountInfo.slug, ApiUrlBuilder.authQuery(accountInfo), ApiUrlBuilder.commonQueryParams(), "asynch", "0"});
    }

    @Override
    public final int getRequestCode() {
        return 1334;
    }
}
