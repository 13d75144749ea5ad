/*
 * Handles the completion of a post-creation request. It takes the error from the transport
 * exception or else from the response, and reports any error to AnalyticsTracker, wrapped with a
 * fixed message. It then hands the raw exception and response to the UploadResultCallback.
 */
package app.publish;

import app.analytics.AnalyticsTracker;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.google.gson.JsonObject;
import app.media.MediaUtils;

import java.util.Objects;

public final class PostCreateCallback implements FutureCallback {

    public final PostUploader outer;
    public final PostUploader.UploadResultCallback callback;

    public PostCreateCallback(final PostUploader outer, final PostUploader.UploadResultCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public final void onCompleted(final Exception exception, final Object o) {
        // The result object is cast to an Ion Response, so a non-null value of another type throws
        // ClassCastException here.
        final Response apiResult = (Response)o;
        Exception error;
        // The transport exception takes precedence; otherwise the error comes from
        // apiResult.getException().
        if (exception != null) {
            error = exception;
        }
        else {
            if (apiResult != null) {
                error = apiResult.getException();
                if (error == null) {
                    error = null;
                }
            }
            else {
                error = null;
            }
        }
        // Errors are only reported, not rethrown, so execution always reaches the callback below.
        if (error != null) {
            final Exception wrapped = MediaUtils.wrapException("Failed to create empty post", error);
            new AnalyticsTracker();
            AnalyticsTracker.reportException(wrapped);
        }
        else if (apiResult != null) {
            final Object body = apiResult.getResult();
            if (body != null) {
                // A non-null body must be a JsonObject, or this cast throws.
                final JsonObject jsonObject = (JsonObject)body;
                final String value = "id";
                Objects.toString(jsonObject.get(value));
            }
        }
        // The callback always runs, on success and failure alike. It gets the original exception,
        // so an error carried only in apiResult.getException() reaches it through apiResult.
        this.callback.onResult(exception, apiResult);
    }
}
