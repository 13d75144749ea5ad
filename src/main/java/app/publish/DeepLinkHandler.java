package app.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenlalio.android.activities.DeepLinkUrlActivity;

import app.callback2.ResultCallback;
import app.ripl.helpers.AppHelpers;

/**
 * Launches DeepLinkUrlActivity once a deep link url has been resolved.
 */
public final class DeepLinkHandler implements ResultCallback {

  public final AppHelpers owner;
  public final Activity activity;
  public final int requestCode;

  /**
   * Returns a handler for use with getDeepLinkUrl.
   *
   * @param activity Activity to use for launching the deep link activity.
   */
  public DeepLinkHandler(AppHelpers owner, Activity activity) {
    this.owner = owner;
    this.activity = activity;
    // The request code is fixed at 1, so results arrive in the source activity's onActivityResult
    // under that code.
    this.requestCode = 1;
  }

  /** {@inheritDoc} */
  @Override
  public final void onResult(Exception ex, Object result) {
    Activity aSourceActivity = activity;
    int requestCode = this.requestCode;
    // ex is ignored. A null result does nothing, and a result that is not a Uri throws
    // ClassCastException.
    Uri deepLinkUrl = (Uri) result;
    if (deepLinkUrl != null) {
      Intent intent = new Intent(aSourceActivity, DeepLinkUrlActivity.class);
      intent.setData(deepLinkUrl);
      aSourceActivity.startActivityForResult(intent, requestCode);
    }
  }
}
