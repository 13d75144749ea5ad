/*
 * Completion handler for a business update request, with three outcomes. An exception or missing
 * body reports failure with that exception, which may be null. A non-empty "error" field reports
 * failure with a new Exception carrying the message. Otherwise the response is merged into
 * SessionManager before success is reported. The service field is stored but not read.
 */
package app.welcome;

import app.analytics.JsonUtils;
import app.designs.SessionManager;

import com.koushikdutta.async.future.FutureCallback;

import com.google.gson.JsonObject;

public final class UserBusinessResponseHandler implements FutureCallback {
    public final BusinessService service;
    public final BusinessService.BusinessUpdateCallback callback;

    public UserBusinessResponseHandler(BusinessService businessService, BusinessService.BusinessUpdateCallback editListener) {
        service = businessService;
        callback = editListener;
    }

    @Override
    public final void onCompleted(Exception e, Object result) {
        JsonObject jsonObject = (JsonObject) result;
        if (e == null && jsonObject != null) {
            String errMsg = JsonUtils.getString(jsonObject, "error");
            if (errMsg != null && !errMsg.isEmpty()) {
                Exception ex = new Exception(errMsg);
                if (callback != null) {
                    callback.onResult(ex, false);
                }
            } else {
                // The merge runs before the callback, so a listener that reads SessionManager sees
                // the merged state.
                SessionManager.getInstance().updateFromJson(jsonObject);
                if (callback != null) {
                    callback.onResult(null, true);
                }
            }
        } else {
            if (e != null) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onResult(e, false);
            }
        }
    }
}
