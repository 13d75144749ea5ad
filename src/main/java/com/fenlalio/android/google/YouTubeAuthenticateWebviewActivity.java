/*
 * Configures the shared social sign-in web view for YouTube. It names the platform and builds the
 * server's YouTube connect address for the current business. Any page whose URL contains the
 * completion marker counts as the callback. It never asks for the auth URL to be reloaded, and
 * onCreate starts the web view with an empty address.
 */
package com.fenlalio.android.google;

import android.os.Bundle;

import app.engagement.AccountInfo;
import app.ripl.helpers.AppHelpers;
import app.designs.SessionManager;
import app.analytics.ApiUrlBuilder;

import com.fenlalio.android.R;

import social.oauth.SocialAuthActivity;

public class YouTubeAuthenticateWebviewActivity extends SocialAuthActivity {
    @Override
    public final String getPlatformId() {
        return "YouTube";
    }

    @Override
    public final String getAuthUrl() {
        String host = AppHelpers.isStaging() ? "api-stg.app.example" : "api.app.example";
        // currentBusiness must be set before this runs, because its slug is read directly.
        AccountInfo business = SessionManager.getInstance().currentBusiness;
        return String.format(
                "%s://%s/users/%s/client_youtube_connect_oauth?%s&%s&%s=%s",
                "https",
                host,
                business.slug,
                ApiUrlBuilder.authQuery(business),
                ApiUrlBuilder.commonQueryParams(),
                "asynch", "0");
    }

    @Override
    public final int getErrorMessageId() {
        return R.string.no_youtube_acount_for_id;
    }

    @Override
    public final boolean isCallbackPage(String url) {
        return url.contains("client_youtube_connect_complete");
    }

    @Override
    public final boolean shouldReloadAuthUrl() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWebView("");
    }
}
