/*
 * Reacts to Play Billing connection events for one pending purchase. When setup finishes, it
 * checks the purchase manager's shared billing client. On a successful response it launches the
 * purchase flow, using the activity and flow params carried by the adapter; on any other response
 * it ends the connection. Missing or unready clients, a lost activity and disconnects are each
 * logged as events.
 */
package app.billing;

import app.posts.EventTracker;
import app.state.AppState;
import app.ui.MultiCallbackAdapter;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;

import java.lang.ref.WeakReference;

public final class BillingFlowLauncher implements BillingClientStateListener {

  public final PurchaseManager purchaseManager;
  /**
   * Holds the adapter whose first slot is a WeakReference to the launching Activity and whose
   * second slot is the BillingFlowParams.
   */
  public final PurchaseManager.BillingCallback callback;

  public BillingFlowLauncher(PurchaseManager purchaseManager, MultiCallbackAdapter callback) {
    this.purchaseManager = purchaseManager;
    // Stored as BillingCallback, but onBillingSetupFinished casts it back, so it must be a MultiCallbackAdapter.
    this.callback = callback;
  }

  @Override
  public void onBillingSetupFinished(BillingResult setupResult) {
    if (purchaseManager.billingClient == null) {
      EventTracker.trackEvent(AppState.instance.getPostModel(), "sourcePage", "billingFlow", "inAppPurchaseBillingClientMissing");
      return;
    }

    if (!purchaseManager.billingClient.isReady()) {
      EventTracker.trackEvent(AppState.instance.getPostModel(), "sourcePage", "billingFlow", "inAppPurchaseBillingClientNotReady");
      return;
    }

    // Code 0 is BillingResponseCode.OK; only then is a flow launched.
    if (setupResult.getResponseCode() == 0) {
      BillingClient client = purchaseManager.billingClient;
      MultiCallbackAdapter adapter = (MultiCallbackAdapter) callback;
      WeakReference<?> activityRef = (WeakReference<?>) adapter.first;
      BillingFlowParams flowParams = (BillingFlowParams) adapter.second;
      // The activity is held weakly, so it may have been collected since the purchase began; the
      // flow is then dropped and only an event is logged.
      Activity activity = (Activity) activityRef.get();
      if (activity == null) {
        AppState.instance.getPostModel().logEventToAllSdks("inAppPurchaseLaunchBillingFlowMissingActivity");
        return;
      }

      // A launch that fails is reported by the library to the purchases-updated listener.
      client.launchBillingFlow(activity, flowParams);
    } else {
      // A failed setup closes the connection but leaves the billingClient field set.
      purchaseManager.billingClient.endConnection();
    }
  }

  @Override
  public void onBillingServiceDisconnected() {
    // The client is ended and cleared only while it still reports ready; an unready client stays
    // assigned.
    if (purchaseManager.billingClient != null && purchaseManager.billingClient.isReady()) {
      purchaseManager.billingClient.endConnection();
      purchaseManager.billingClient = null;
    }
    // This event is tracked on every disconnect, whether or not the client was cleared.
    EventTracker.trackEvent(AppState.instance.getPostModel(), "sourcePage", "billingFlow", "inAppPurchaseBillingClientDisconnected");
  }
}
