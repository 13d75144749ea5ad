/*
 * Configures the shared social sign-in web view for LinkedIn. It supplies the platform name, the
 * server's LinkedIn connect address for the current business and a substring check for the
 * completion page, and it never asks for the auth URL to be reloaded. On failure it also sends a
 * linkedInConnectNullJson event to every analytics SDK. onCreate first points the web view at
 * LinkedIn's mobile logout page.
 */
package com.fenlalio.android.linkedin;

import android.os.Bundle;

import app.engagement.AccountInfo;
import app.ripl.helpers.AppHelpers;
import app.designs.SessionManager;
import app.state.AppState;
import app.analytics.ApiUrlBuilder;

import com.fenlalio.android.R;

import social.oauth.SocialAuthActivity;

public class LinkedInAuthenticateWebviewActivity extends SocialAuthActivity {
    @Override
    public final String getPlatformId() {
        return "LinkedIn";
    }

    @Override
    public final String getAuthUrl() {
        String host = AppHelpers.isStaging() ? "api-stg.app.example" : "api.app.example";
        AccountInfo business = SessionManager.getInstance().currentBusiness;
        return String.format(
                "%s://%s/users/%s/client_linkedin_connect?%s&%s&%s=%s",
                "https",
                host,
                business.slug,
                ApiUrlBuilder.authQuery(business),
                ApiUrlBuilder.commonQueryParams(),
                "asynch", "0");
    }

    @Override
    public final int getErrorMessageId() {
        return R.string.no_linkedin_acount_for_id;
    }

    @Override
    public final boolean isCallbackPage(String url) {
        return url.contains("client_linkedin_connect_complete");
    }

    @Override
    public final boolean shouldReloadAuthUrl() {
        return false;
    }

    @Override
	public final void onAuthFailed(String reason) {
		// The superclass handles the failure first, and the event is logged after it whatever the
		// reason string is.
		super.onAuthFailed(reason);
		AppState.instance.getPostModel().logEventToAllSdks("linkedInConnectNullJson");
	}


	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWebView("https://www.linkedin.com/m/logout/");
    }
}
