/*
 * Completion handler for an asynchronous request: it casts the result to a JsonObject and, given
 * an error, only converts that error to text.
 */
package app.designs;

import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonObject;

public final class CatalogFetchCallback implements FutureCallback {
    @Override
    public final void onCompleted(Exception error, Object data) {
        JsonObject response = (JsonObject) data;
        if (error != null) {
            error.toString();
        }
    }
}
