/*
 * Watches pages loaded in StartupActivity's web view. When a URL containing the connect-complete
 * marker finishes loading, it waits three seconds and then posts a UserJsonEvaluator to the main
 * looper, with LinkedInConnectResultCallback as its result callback.
 */
package com.fenlalio.android.activities;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.listeners.UserJsonEvaluator;
import social.oauth.SocialAuthActivity;

public final class StartupWebViewClient extends WebViewClient {
    public final StartupActivity activity;

    public StartupWebViewClient(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url.contains("client_linkedin_connect_complete")) {
            // This handler binds to the looper of the thread that delivers this callback.
            Handler handler = new Handler();
            Runnable connectCheck = new Runnable() {
                @Override
                public final void run() {
                    StartupActivity startupActivity = StartupWebViewClient.this.activity;
                    LinkedInConnectResultCallback resultCallback = new LinkedInConnectResultCallback();
                    new Handler(Looper.getMainLooper()).post(new UserJsonEvaluator(startupActivity, resultCallback));
                }
            };
            int defaultResult = SocialAuthActivity.defaultResult;
            // The 3000 ms delay runs before the evaluator is posted, and every matching page load
            // schedules its own check.
            handler.postDelayed(connectCheck, 3000L);
        }
    }
}
