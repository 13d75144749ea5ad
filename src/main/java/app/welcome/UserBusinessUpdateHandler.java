/*
 * Completion handler built with a BusinessDeleteCallback. A body whose "error" field is missing or
 * empty is merged into SessionManager and reported as success. A non-empty one becomes an
 * Exception passed to notifyCallback. A transport error or missing body is printed if present and
 * reported through notifyCallback with success false.
 */
package app.welcome;

import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.listeners.BusinessDeleteCallback;

import com.koushikdutta.async.future.FutureCallback;

import com.google.gson.JsonObject;

public final class UserBusinessUpdateHandler implements FutureCallback {
    public final BusinessService service;
    public final BusinessService.BusinessUpdateCallback callback;

    public UserBusinessUpdateHandler(BusinessService businessService, BusinessDeleteCallback businessDeleteCallback) {
        service = businessService;
        callback = businessDeleteCallback;
    }

    @Override
    public final void onCompleted(Exception e, Object result) {
        JsonObject jsonObject = (JsonObject) result;
        if (e == null && jsonObject != null) {
            String optString = JsonUtils.getString(jsonObject, "error");
            // Null and empty error strings both count as success; the early returns keep the
            // failure path from also running.
            if (optString == null || optString.isEmpty()) {
                SessionManager.getInstance().updateFromJson(jsonObject);
                if (callback != null) {
                    callback.onResult(null, true);
                }
                return;
            }
            BusinessService.notifyCallback(service, new Exception(optString), callback);
            return;
        }
        if (e != null) {
            e.printStackTrace();
        }
        BusinessService.notifyCallback(service, e, callback);
    }
}
