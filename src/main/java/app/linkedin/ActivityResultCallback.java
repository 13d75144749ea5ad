/*
 * Ignores whatever value the web view callback delivers and starts the stored intent for a result
 * with request code 1275, so the answer comes back to the activity's onActivityResult.
 */
package app.linkedin;

import android.content.Intent;
import android.webkit.ValueCallback;

import app.listeners.BaseSocialConnectActivity;

public final class ActivityResultCallback implements ValueCallback {
  private final BaseSocialConnectActivity activity;
  private final Intent intent;

  public ActivityResultCallback(BaseSocialConnectActivity activity, Intent intent) {
    this.activity = activity;
    this.intent = intent;
  }

  @Override
  public void onReceiveValue(Object unused) {
    activity.startActivityForResult(intent, 1275);
  }
}
