/*
 * Handles the result of an acknowledge request sent from the purchase manager's update handler. It
 * reports success or the failing response code to analytics, then closes the manager's billing
 * connection.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.state.AppState;

/**
 * Logs the acknowledge outcome, then calls endConnection() on the manager's client.
 */
public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final PurchaseManager manager;

    public AcknowledgeCallback(PurchaseManager purchaseManager) {
        this.manager = purchaseManager;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        int code = PurchaseManager.DEFAULT_CODE;
        int code2 = result.getResponseCode();
        PurchaseManager purchaseManager = this.manager;
        purchaseManager.getClass();
        // Response code 0 is success. Any other code, for example 6, is logged as
        // acknowledgePurchaseFailed with responseCode 6.
        if (result.getResponseCode() == 0) {
            AppState.instance.getPostModel().logEventToAllSdks("acknowledgePurchaseSucceeded");
        } else {
            AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
            int responseCode = result.getResponseCode();
            analyticsTracker.getClass();
            JSONObject params = new JSONObject();
            AnalyticsTracker.putLong(params, "responseCode", responseCode);
            analyticsTracker.logEventWithProperties("acknowledgePurchaseFailed", params);
        }
        // Reads the manager's field when the callback runs, not the client that sent the request;
        // if onPurchasesUpdated has cleared it by then, nothing is ended.
        BillingClient billingClient = purchaseManager.billingClient;
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
