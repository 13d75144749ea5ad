/*
 * Configures the shared social sign-in web view for Twitter. It uses the server's Twitter connect
 * address for the current business and a substring check for the completion page. setupWebView
 * ignores its argument, always loads the Twitter logout page and then sets authenticated. After
 * that, neither an auth URL reload nor cookie clearing is requested.
 */
package com.fenlalio.android.twitter;

import android.os.Bundle;

import app.engagement.AccountInfo;
import app.ripl.helpers.AppHelpers;
import app.designs.SessionManager;
import app.analytics.ApiUrlBuilder;

import com.fenlalio.android.R;

import social.oauth.SocialAuthActivity;

public class TwitterAuthenticateWebviewActivity extends SocialAuthActivity {
    @Override
    public final String getPlatformId() {
        return "Twitter";
    }

    @Override
    public final String getAuthUrl() {
        String host = AppHelpers.isStaging() ? "api-stg.app.example" : "api.app.example";
        AccountInfo business = SessionManager.getInstance().currentBusiness;
        return String.format(
                "%s://%s/users/%s/client_twitter_connect_oauth?%s&%s&%s=%s",
                "https",
                host,
                business.slug,
                ApiUrlBuilder.authQuery(business),
                ApiUrlBuilder.commonQueryParams(),
                "asynch", "0");
    }

    @Override
    public final int getErrorMessageId() {
        return R.string.no_twitter_account_for_id;
    }

    @Override
    public final boolean isCallbackPage(String url) {
        return url.contains("client_twitter_connect_complete");
    }

    @Override
    public final boolean shouldReloadAuthUrl() {
        // Both this and shouldClearCookies follow authenticated, which setupWebView sets right
        // after loading the logout page.
        return !this.authenticated;
    }

    @Override
    public final boolean shouldClearCookies() {
        return !this.authenticated;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelpers.isStaging();
        setupWebView("https://twitter.com/logout");
    }

    @Override
    public final void setupWebView(String authUrl) {
        super.setupWebView("https://twitter.com/logout");
        this.authenticated = true;
    }
}
