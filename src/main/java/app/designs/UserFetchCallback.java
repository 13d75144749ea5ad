/*
 * Takes an async fetch result, casts it to a Gson JsonObject, which throws for any other type, and
 * checks for an error-free empty object. Both outcomes only read SessionManager.instance, which
 * can be null because getInstance isn't called.
 */
package app.designs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

public final class UserFetchCallback implements FutureCallback {

    @Override
    public void onCompleted(Exception exception, Object result) {
        JsonElement userResponse = (JsonObject) result;
        if (exception == null && userResponse != null && userResponse.toString().equals("{}")) {
            SessionManager session = SessionManager.instance;
        } else {
            SessionManager session = SessionManager.instance;
        }
    }
}
