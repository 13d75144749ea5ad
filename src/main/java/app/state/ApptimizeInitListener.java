/*
 * Runs when the Apptimize SDK finishes initializing: it marks AppState as ready for experiments
 * and identifies the current session user to analytics.
 */
package app.state;

import com.apptimize.Apptimize;
import com.fenlalio.android.RiplApplication;

import app.designs.SessionManager;

public final class ApptimizeInitListener implements Apptimize.OnApptimizeInitializedListener {

  @Override
  public final void onApptimizeInitialized() {
    String tag = RiplApplication.versionCode;
    AppState.instance.apptimizeReady = true;
    String userId = SessionManager.getInstance().getUserId();
    AppState.instance.getPostModel().identifyUser(userId);
  }
}
