package app.analytics;

import com.google.gson.JsonObject;

/**
 * Receives what ServerResponseHandler reads from a streamed upload response: each JSON line as
 * progress and as a result, and failures as an exception with no data.
 */
public interface TransferCallback {
    void onComplete(Exception exception, JsonObject json);

    void onProgress(JsonObject json);
}
