/*
 * Completion callback for the matchmaking POST; the response is cast to a Gson JsonObject and
 * turned into a string.
 */
package app.share;

import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonObject;

import java.util.Objects;


public final class ShareResponseLogger implements FutureCallback {
    @Override
    public final void onCompleted(Exception error, Object response) {
        Objects.toString((JsonObject) response);
    }
}
