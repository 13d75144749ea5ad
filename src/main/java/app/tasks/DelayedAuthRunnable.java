package app.tasks;

import social.oauth.SocialAuthActivity;
import social.oauth.UserJsonCallback;

/**
 * Delayed step of the web sign-in: asks the callback page for its user JSON with getUserJson()
 * and hands the answer to UserJsonCallback. kind names the step; 1 is the only one.
 */
public final class DelayedAuthRunnable implements Runnable {
    public final int kind;
    public final SocialAuthActivity.AuthWebClient client;
    public final String authUrl;
    public final String pageUrl;

    public DelayedAuthRunnable(int kind, SocialAuthActivity.AuthWebClient client, String authUrl, String pageUrl) {
        this.kind = kind;
        this.client = client;
        this.authUrl = authUrl;
        this.pageUrl = pageUrl;
    }

    @Override
    public final void run() {
        this.client.activity.webView.evaluateJavascript("getUserJson();", new UserJsonCallback(this.client, this.authUrl, this.pageUrl));
    }
}
