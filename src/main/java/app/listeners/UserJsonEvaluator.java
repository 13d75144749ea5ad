/*
 * Runnable that evaluates the fixed script getUserJson() in the startup activity's hidden web view
 * and passes the result to the given callback; WebView requires this call to run on the UI thread.
 */
package app.listeners;

import com.fenlalio.android.activities.LinkedInConnectResultCallback;
import com.fenlalio.android.activities.StartupActivity;

public final class UserJsonEvaluator implements Runnable {
  final StartupActivity activity;
  final String script = "getUserJson()";
  final LinkedInConnectResultCallback callback;

  public UserJsonEvaluator(StartupActivity activity, LinkedInConnectResultCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public void run() {
    activity.hiddenWebView.evaluateJavascript(script, callback);
  }
}
