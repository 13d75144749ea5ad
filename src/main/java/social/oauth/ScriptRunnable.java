/*
 * Runs the page function getUserJson() inside the sign-in activity's WebView and hands the
 * script's result to a UserJsonCallback. WebView requires run() to execute on its own thread.
 */
package social.oauth;

import android.webkit.ValueCallback;

public final class ScriptRunnable implements Runnable {
    public final SocialAuthActivity activity;
    public final ValueCallback callback;
    public final String script;

    public ScriptRunnable(SocialAuthActivity activity, UserJsonCallback userJsonCallback) {
        this.activity = activity;
        this.script = "getUserJson()";
        this.callback = userJsonCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.webView.evaluateJavascript(this.script, this.callback);
    }
}
