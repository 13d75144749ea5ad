/*
 * Configures the shared social sign-in web view for Instagram, using a mobile Chrome user agent
 * and the server's Instagram connect address for the current business. Its setupWebView ignores
 * the address passed in, always opens instagram.com and then sets authenticated. Once that flag is
 * set, the auth URL is no longer reloaded and cookies are no longer cleared. A found account goes
 * to the superclass only if the Instagram app is on the device.
 */
package com.fenlalio.android.instagram;

import android.content.pm.PackageManager;
import android.os.Bundle;

import app.engagement.AccountInfo;
import app.ripl.helpers.AppHelpers;
import app.designs.SessionManager;
import app.social.SocialNetworkAccount;
import app.state.AppState;
import app.analytics.ApiUrlBuilder;

import com.fenlalio.android.R;

import social.oauth.SocialAuthActivity;

public class InstagramAuthenticateWebviewActivity extends SocialAuthActivity {
    @Override
    public final String getPlatformId() {
        return "Instagram";
    }

    @Override
    public final String getUserAgent() {
        return "Mozilla/5.0 AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36";
    }

    @Override
    public final String getAuthUrl() {
        String host = AppHelpers.isStaging() ? "api-stg.app.example" : "api.app.example";
        AccountInfo business = SessionManager.getInstance().currentBusiness;
        return String.format(
                "%s://%s/users/%s/client_instagram_connect?%s&%s&%s=%s",
                "https",
                host,
                business.slug,
                ApiUrlBuilder.authQuery(business),
                ApiUrlBuilder.commonQueryParams(),
                "asynch", "0");
    }

    @Override
    public final int getErrorMessageId() {
        return R.string.no_instagram_acount_for_id;
    }

    @Override
    public final boolean isCallbackPage(String url) {
        // This is a plain substring test, so the marker also matches when it appears inside a
        // query string.
        return url.contains("client_instagram_connect_complete");
    }

    @Override
    public final boolean shouldReloadAuthUrl() {
        // This returns true only until setupWebView has run; after that the flag is set and the
        // auth URL is not reloaded.
        return !this.authenticated;
    }

    @Override
    public final boolean shouldClearCookies() {
       return !this.authenticated;
    }

    // Only passes the account on when the Instagram app is installed.
    @Override
    public final void markSingleAccount(SocialNetworkAccount socialNetworkAccount) {
        // getApplicationInfo throws NameNotFoundException when the package is absent, so installed
        // stays false and the account is dropped.
        PackageManager packageManager = AppState.instance.appContext.getPackageManager();
        boolean installed = false;
        try {
            packageManager.getApplicationInfo("com.instagram.android", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (installed) {
            super.markSingleAccount(socialNetworkAccount);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelpers.isStaging();
        setupWebView("https://www.instagram.com");
    }

    @Override
    public final void setupWebView(String authUrl) {
        // The argument is ignored, so every call, including the one from onCreate, loads
        // instagram.com before the flag is set.
        super.setupWebView("https://www.instagram.com");
        this.authenticated = true;
    }
}
