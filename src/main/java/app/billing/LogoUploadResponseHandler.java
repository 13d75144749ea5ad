/*
 * Turns the server's reply to a logo upload into one integer code for the optional value callback.
 * A transport exception or a missing response gives the HTTP status when a response exists, and -1
 * otherwise. A body that the session manager rejects as user JSON gives 3. An accepted body gives
 * 0, after the session is refreshed from it, a watermark event is broadcast and the brand image
 * change is tracked. Each outcome shows a toast before the code is delivered.
 */
package app.billing;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.os.Bundle;
import android.webkit.ValueCallback;

import app.publish.ToastHelper;

import com.fenlalio.android.R;

import app.analytics.AnalyticsTracker;
import app.designs.SessionManager;
import app.state.AppState;

import app.events.EventCenter;

/**
 *  Processes logo uploading response from server.
 */
public final class LogoUploadResponseHandler implements FutureCallback {

    /**
     * Read for its source activity only on success, to tag the broadcast.
     */
    public final WatermarkPickerState owner;
    public final ValueCallback callback;

    /**
     *  Processes logo uploading response from server.
     */
    public LogoUploadResponseHandler(WatermarkPickerState imagePicker, ValueCallback callback) {
        this.owner = imagePicker;
        this.callback = callback;
    }

    @Override
    public void onCompleted(Exception exception, Object apiResponse) {
        Response response = (Response) apiResponse;
        WatermarkPickerState owner = this.owner;
        Integer successCode = null;
        ValueCallback callback = this.callback;

        // A missing response is treated like an exception, so the cast and getResult below only
        // run on a real reply.
        if (exception != null || response == null) {
            ToastHelper.showToastOnMainThread(AppState.instance.appContext.getString(R.string.upload_file_error_text));
            if (response != null) {
                // An exception that still comes with a response reports that response's status,
                // for example 500, instead of -1.
                successCode = response.getHeaders().code();
            } else {
                successCode = -1;
            }
        } else {
            SessionManager sessionManager = SessionManager.getInstance();
            JsonElement data = (JsonElement) response.getResult();
            // The body is checked before the cast to JsonObject below, so a reply that is not a
            // user takes the failure branch and leaves the session untouched.
            boolean isValid = sessionManager.isValidUserJson(data);
            if (isValid) {
                ToastHelper.showToastOnMainThread(AppState.instance.appContext.getString(R.string.upload_logo_complete_text));

                SessionManager.getInstance().updateFromJson((JsonObject) response.getResult());

                Bundle params = new Bundle();
                String str = owner.sourceActivity;
                if (str != null) {
                    // The key is added only when a source activity is set, so listeners must allow
                    // it to be absent.
                    params.putString("watermarkPickerSourceActivity", str);
                }
                EventCenter.sendWithExtras(params, "com.fenlalio.android.watermarkManipulatedEvent");

                AnalyticsTracker postModel = AppState.instance.getPostModel();
                postModel.trackBrandImageUpdated(AppState.instance.serverModel);
                successCode = 0;
            } else {

                ToastHelper.showToastOnMainThread(AppState.instance.appContext.getString(R.string.upload_file_error_text));
                successCode = 3;
            }
        }
        // Every branch above assigns a code, so a non-null callback always gets -1, an HTTP
        // status, 0 or 3.
        if (callback != null) {
            callback.onReceiveValue(successCode);
        }
    }
}
