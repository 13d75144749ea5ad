package app.publish;

import app.async.ResponseCallback;
import app.http.ApiResult;

/**
 * Completion handler that discards both the error and the result.
 */
public final class IgnoringCallback implements ResponseCallback {
    @Override
    public final void onComplete(Exception exc, Object o) {
        ApiResult result = (ApiResult) o;
        int i = AdIdKey.KEY_ID;
    }
}
