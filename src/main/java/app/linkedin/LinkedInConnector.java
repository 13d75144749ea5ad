/*
 * Reports connection outcomes to analytics and drives a logout through the activity's hidden web
 * view. loadLogoutPage clears the connected flag, installs a logout client bound to this connector
 * and the given callback, then loads the logout page. The first finish of that page fires the
 * callback once.
 */
package app.linkedin;

import app.analytics.AnalyticsTracker;
import app.callback2.PostActionListener;
import app.listeners.BaseSocialConnectActivity;
import app.social.ItemBinder;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.RiplHiddenWebView;

public final class LinkedInConnector extends ItemBinder {
  public PostActionListener linkedInApi;
  // Reset before each logout page load; set once its first page finish has been handled.
  public boolean connected = false;

  @Override
  public void onConnected() {
    AnalyticsTracker tracker = new AnalyticsTracker();
    String key = "linkedInConnected";
    tracker.logEventToAllSdks(key);
  }

  @Override
  public void onConnectFailed(String message) {
    AnalyticsTracker tracker = new AnalyticsTracker();
    String key = "failedToConnectLinkedIn";
    tracker.trackEventWithError(key, message);
  }

  public void loadLogoutPage(BaseSocialConnectActivity activity, ActivityResultCallback callback) {
    int id = R.id.hiddenWebView;
    RiplHiddenWebView view = activity.findViewById(id);
    // Without the hidden web view nothing happens: the flag keeps its old value and the callback
    // never runs.
    if (view == null) {
      return;
    }
    connected = false;
    LinkedInLogoutWebViewClient client = new LinkedInLogoutWebViewClient(this, callback);
    view.setWebViewClient(client);
    view.loadUrl("https://www.linkedin.com/m/logout/");
  }
}
