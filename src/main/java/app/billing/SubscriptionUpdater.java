/*
 * Reports a store purchase to the server so that it can update the user's subscription status.
 * updateSubscription stores the order id, token and product id on the instance, gets the new
 * status from the current business, and PUTs all four as a JSON body to the user's
 * update_subscription endpoint. The result callback logs an analytics event and broadcasts either
 * a failure or a finished event. On success it also clears the pending-sync timestamp and saves
 * the order id as the last purchased one, which UpsellManager.recordPurchase compares against
 * before sending again.
 */
package app.billing;

import com.google.gson.JsonObject;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import app.engagement.AccountInfo;

import app.auth.FacebookSignupTask;
import app.auth.FacebookAuthHelper;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.SharedPrefs;

import app.callback2.ResultCallback;

import app.designs.SessionManager;
import app.state.AppState;

import app.ripl.helpers.AppHelpers;

import app.events.EventCenter;

/**
 *  Sends Google Play purchase data to server for subscription status update.
 */
public final class SubscriptionUpdater {

    /**
     * Kept on the instance because the asynchronous callback reads the order id from here. A
     * second call on the same instance before that callback runs replaces the value it will store.
     */
    public String orderId;
    public String purchaseToken;
    public String productId;

    /**
     *  Sends Google Play purchase data to server for subscription status update.
     * @param orderId order ID
     * @param purchaseToken purchase token
     * @param productId product ID
     */
    public void updateSubscription(String orderId, String purchaseToken, String productId) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.productId = productId;

        FacebookAuthHelper request = new FacebookSignupTask();

        String requestOrderId = this.orderId;
        String requestPurchaseToken = this.purchaseToken;
        String requestProductId = this.productId;

        // Requires a current business; that business computes the status string from the product
        // id.
        AccountInfo info = SessionManager.getInstance().currentBusiness;
        String newStatus = info.subscriptionTypeFor(requestProductId);

        Context context = AppState.instance.appContext;

        ResultCallback<AccountInfo> callback = new ResultCallback<AccountInfo>() {
            @Override
            public void onResult(Exception e, AccountInfo result) {
                AnalyticsTracker configurationProvider = AppState.instance.getPostModel();

                // On failure the exception text is logged and listeners get
                // updateSubscriptionFailed; the sync timestamp and stored order id stay as they
                // were.
                if (e != null) {
                    e.toString();
                    String exceptionMessage = e.toString();
                    JSONObject params = new JSONObject();
                    AnalyticsTracker.putIfNotNull("exceptionMessage", exceptionMessage, params);
                    configurationProvider.logEventWithProperties("receiptProcessorUpdateException", params);
                    EventCenter.broadcast("updateSubscriptionFailed");
                } else {
                    EventCenter.broadcast("updateSubscriptionFinished");
                    // Removing the timestamp written by recordPurchase marks the receipt as
                    // synced.
                    SharedPrefs.removePreference("shouldSynchReceiptWithServerDate");

                    // Update last purchased order ID so there is no need to try to resend receipt data again
                    String lastPurchasedOrderId = SubscriptionUpdater.this.orderId;
                    // Saving the order id here is what lets a later report of the same order be
                    // recognized and skipped.
                    SharedPreferences prefs = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
                    prefs.edit().putString("lastPurchasedOrderId", lastPurchasedOrderId).apply();

                    JSONObject params = new JSONObject();
                    // A successful update logs a retry count of 0.
                    AnalyticsTracker.putLong(params, "receiptProcessorRetryCount", 0);
                    configurationProvider.logEventWithProperties("receiptProcessorUpdateSuccess", params);
                }
            }
        };

        // Each value is added as a string property; Gson stores a null value as JSON null.
        JsonObject data = new JsonObject();
        data.addProperty("android_order_id", requestOrderId);
        data.addProperty("android_purchase_token", requestPurchaseToken);
        data.addProperty("last_purchased_product_id", requestProductId);
        data.addProperty("subscription_status", newStatus);

        String api_url = "";
        String host;
        // Only the host differs between staging and production; the scheme is always https.
        if (AppHelpers.isStaging()) {
            host = "api-staging.example";
        } else {
            host = "api.example";
        }

        // The business is read from the session again, so the user id and auth query match the
        // session at send time.
        info = SessionManager.getInstance().currentBusiness;
        String api_user_id = info.userId;
        String auth_token = ApiUrlBuilder.authQuery(info);
        String common_query = ApiUrlBuilder.commonQueryParams();
        String businessId = ApiUrlBuilder.businessIdQuery();
        // For user id 42 the path becomes /users/42/update_subscription, followed by the auth,
        // common and business id queries joined with "&".
        api_url = String.format("%s://%s/users/%s/update_subscription?%s&%s&%s", "https", host, api_user_id, auth_token, common_query, businessId);
        // The callback above receives the outcome either as an exception or as an account object.
        request.request("PUT", api_url, data, callback);
    }
}
