/*
 * Turns the first page finish of a logout load into exactly one callback call, using the
 * connector's flag to ignore every later finish.
 */
package app.linkedin;

import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LinkedInLogoutWebViewClient extends WebViewClient {
  private final LinkedInConnector connector;
  private final ValueCallback callback;

  public LinkedInLogoutWebViewClient(LinkedInConnector connector,
                                     ActivityResultCallback callback) {
    this.connector = connector;
    this.callback = callback;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    if (connector.connected) {
      return;
    }
    // The flag is set before the callback runs, so any finish that arrives while the callback
    // runs, or after it, returns early.
    connector.connected = true;
    super.onPageFinished(view, url);
    if (callback != null) {
      callback.onReceiveValue(null);
    }
  }
}
