package app.billing;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.state.AppState;

/**
 * Logs the acknowledge outcome, then calls O() on the manager's client.
 */
public final class AcknowledgeCallback implements l4.b_2 {
    public final PurchaseManager manager;

    public AcknowledgeCallback(PurchaseManager purchaseManager) {
        this.manager = purchaseManager;
    }

    public final void a(com.android.billingclient.api.a_2 result) {
        int code = PurchaseManager.DEFAULT_CODE;
        int code2 = result.a;
        PurchaseManager purchaseManager = this.manager;
        purchaseManager.getClass();
        if (result.a == 0) {
            AppState.instance.getPostModel().logEventToAllSdks("acknowledgePurchaseSucceeded");
        } else {
            AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
            int responseCode = result.a;
            analyticsTracker.getClass();
            JSONObject params = new JSONObject();
            AnalyticsTracker.putLong(params, "responseCode", responseCode);
            analyticsTracker.logEventWithProperties("acknowledgePurchaseFailed", params);
        }
        // Reads the field when the callback runs, so this may not be the client that sent the
        // acknowledge. A null field is skipped.
        l4.c_2 billingClient = purchaseManager.billingClient;
        if (billingClient != null) {
            billingClient.O();
        }
    }
}
