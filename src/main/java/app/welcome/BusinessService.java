/*
 * Talks to the business API for the signed-in account. createBusiness posts a new business and
 * updateBusiness PUTs changes to an existing one. Both build an authenticated URL from
 * SessionManager's current business and send JSON through a client from ApiClientFactory. Each
 * request completes asynchronously in an anonymous FutureCallback. That callback treats a
 * non-empty "error" field as failure; otherwise it merges the response into SessionManager before
 * reporting success. updateUserBusiness wraps two fields into a "user_business" object and updates
 * the saved business with no callback. notifyCallback is the shared failure path.
 */
package app.welcome;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import app.analytics.NamedUserSync;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.future.ResponseFuture;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.engagement.BusinessProfile;
import app.publish.ApiClientFactory;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;


import com.urbanairship.analytics.CustomEvent;

import com.google.gson.JsonObject;

import org.json.JSONObject;

public final class BusinessService {

    /**
     * Receives the outcome of a create. On success the error is null and businessId is the "id" of
     * "created_user_business", which is null if the response lacks it. On failure success is
     * false, the ID is null, and the error itself is null when the request returned neither an
     * exception nor a body.
     */
    public interface BusinessCreateCallback {
        void onResult(boolean success, Exception error, String businessId);
    }

    /**
     * The arguments come error first, then success. On success the error is null.
     */
    public interface BusinessUpdateCallback {
        void onResult(Exception error, boolean success);
    }

    public final void createBusiness(String businessTypeId, String name, BusinessCreateCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("business_type_id", businessTypeId);
        // A null name leaves "business_name" out of the body, so only the type is sent.
        if (name != null) {
            body.addProperty("business_name", name);
        }

        String host = AppHelpers.isStaging() ? "api-staging.service.example" : "api.service.example";
        AccountInfo account = SessionManager.getInstance().currentBusiness;
        String slug = account.slug;
        String authQuery = ApiUrlBuilder.authQuery(account);
        String commonParams = ApiUrlBuilder.commonQueryParams();

        // The URL carries no business ID: the business is created under the current account's
        // slug, with the auth query and the common parameters appended as the query string.
        String url = String.format("%s://%s/users/%s/create_user_business.json?%s&%s",
                "https", host, slug, authQuery, commonParams);

        ResponseFuture<JsonObject> request = ApiClientFactory.createClientWithExtras(
                AppState.instance.appContext,
                SessionManager.getInstance().currentBusiness).load(url)
                .setJsonObjectBody(body)
                .asJsonObject();

        // Runs when the request finishes; result is cast to JsonObject, the body type asked for by
        // asJsonObject().
        FutureCallback responseCallback = new FutureCallback() {
            @Override
            public final void onCompleted(Exception error, Object result) {
                JsonObject response = (JsonObject) result;
                if (error == null && response != null) {
                    String errorMsg = JsonUtils.getString(response, "error");
                    // A response that arrived with a non-empty "error" string still counts as
                    // failure; an empty string counts as success.
                    if (errorMsg != null && !errorMsg.isEmpty()) {
                        Exception ex = new Exception(errorMsg);
                        if (callback != null) {
                            callback.onResult(false, ex, null);
                        }
                    } else {
                        // The session is merged from the response before the callback runs, so a
                        // callback that reads SessionManager gets the merged state.
                        SessionManager.getInstance().updateFromJson(response);

                        String newBusinessId = JsonUtils.getString(
                                JsonUtils.optObject(response, "created_user_business"), "id");

                        // Success is reported before the analytics below run, so nothing in the
                        // tracking code can change the result already delivered.
                        if (callback != null) {
                            callback.onResult(true, null, newBusinessId);
                        }

                        AnalyticsTracker tracker = AppState.instance.getPostModel();
                        String businessType = businessTypeId;

                        JSONObject props = new JSONObject();
                        AnalyticsTracker.putIfNotNull("businessId", newBusinessId, props);
                        AnalyticsTracker.putIfNotNull("businessTypeId", businessType, props);
                        tracker.logEventWithProperties("businessCreated", props);

                        NamedUserSync syncClient = NamedUserSync.getInstance();

                        // Falls back to "Generic" when no business in the session has the new ID,
                        // including when the ID is null. If several match, the last one's type
                        // name wins.
                        String typeName = "Generic";
                        for (BusinessProfile b : SessionManager.getInstance().getBusinesses()) {
                            if (b.businessId.equals(newBusinessId)) {
                                typeName = b.resolveBusinessType().name;
                            }
                        }

                        CustomEvent.Builder eventBuilder = CustomEvent.newBuilder("business_created_event");
                        eventBuilder.addProperty("businessId", newBusinessId);
                        eventBuilder.addProperty("businessTypeId", businessType);
                        eventBuilder.addProperty("businessTypeName", typeName);
                        syncClient.addEvent(eventBuilder.build());
                    }
                } else {
                    // error can be null here when the request returned no body, so the callback
                    // may receive a null exception together with success false.
                    if (error != null) {
                        error.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onResult(false, error, null);
                    }
                }
            }
        };
        ((Future) request).setCallback(responseCallback);
    }

    /**
     * Reports failure with the given exception. The service argument is not read, so only the
     * exception and callback matter.
     */
    public static void notifyCallback(BusinessService service, Exception exception, BusinessUpdateCallback callback) {
        if (callback != null) {
            callback.onResult(exception, false);
        }
    }

    public final void updateBusiness(String businessId, JsonObject requestBody, BusinessUpdateCallback callback) {
        String host = AppHelpers.isStaging() ? "api-staging.service.example" : "api.service.example";
        AccountInfo account = SessionManager.getInstance().currentBusiness;
        String slug = account.slug;
        String authQuery = ApiUrlBuilder.authQuery(account);
        String commonParams = ApiUrlBuilder.commonQueryParams();
        // Uses the same host, slug and query as createBusiness, with the business ID as the last
        // path segment. A null businessId is formatted as the text "null".
        String url = String.format("%s://%s/users/%s/user_businesses/%s.json?%s&%s",
                "https", host, slug, businessId, authQuery, commonParams);

        ResponseFuture<JsonObject> request = ApiClientFactory.createClientWithExtras(
                AppState.instance.appContext,
                SessionManager.getInstance().currentBusiness).load("PUT", url)
                .setJsonObjectBody(requestBody)
                .asJsonObject();
        FutureCallback callback2 = new FutureCallback() {
            @Override
            public final void onCompleted(Exception error, Object result) {
                JsonObject response = (JsonObject) result;
                if (error == null && response != null) {
                    String errorMsg = JsonUtils.getString(response, "error");
                    // Failure paths go through notifyCallback, which passes success false; the
                    // success path passes a null error.
                    if (errorMsg != null && !errorMsg.isEmpty()) {
                        Exception ex = new Exception(errorMsg);
                        BusinessService.notifyCallback(BusinessService.this, ex, callback);
                    } else {
                        SessionManager.getInstance().updateFromJson(response);
                        if (callback != null) {
                            callback.onResult(null, true);
                        }
                    }
                } else {
                    if (error != null) {
                        error.printStackTrace();
                    }
                    BusinessService.notifyCallback(BusinessService.this, error, callback);
                }
            }
        };
        ((Future) request).setCallback(callback2);
    }

    /**
     * Example: ("business_name", "Cafe", "business_type_id", "7") sends
     * {"user_business":{"business_name":"Cafe","business_type_id":"7"}}. If key1 equals key2, the
     * second value replaces the first. No callback is passed, so the outcome is not reported to
     * anyone.
     */
    public final void updateUserBusiness(String key1, String value1, String key2, String value2) {
        JsonObject root = new JsonObject();
        JsonObject businessObj = new JsonObject();
        businessObj.addProperty(key1, value1);
        businessObj.addProperty(key2, value2);
        root.add("user_business", businessObj);

        SessionManager.getInstance().getClass();
        // The saved business ID selects the business to update.
        updateBusiness(SessionManager.getSavedBusinessId(), root, null);
    }
}
