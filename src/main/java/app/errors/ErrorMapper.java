package app.errors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns request failures into the string maps the share screens report, log and show.
 */
public final class ErrorMapper {
    /**
     * Read by callers that keep a status code; no member here uses it.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Success means no exception and an HTTP 2xx status.
     */
    public static boolean isSuccess(Exception e, Response<?> response) {
        if (e != null || response == null || response.getHeaders() == null) {
            return false;
        }
        int code = response.getHeaders().code();
        return code >= 200 && code < 300;
    }

    /**
     * Keys: exceptionMessage and exceptionCauseMessage from the exception, and every plain value of
     * the response body's "error" object (such as message and should_reload_user) as a string.
     * Either argument may be null.
     */
    public static HashMap errorMap(Exception e, Response<?> response) {
        HashMap<String, String> map = new HashMap<>();
        if (e != null) {
            map.put("exceptionMessage", e.getMessage());
            if (e.getCause() != null) {
                map.put("exceptionCauseMessage", e.getCause().getMessage());
            }
        }
        if (response != null) {
            Object body = response.getResult();
            if (body instanceof JsonObject && ((JsonObject) body).get("error") instanceof JsonObject) {
                for (Map.Entry<String, JsonElement> entry : ((JsonObject) body).getAsJsonObject("error").entrySet()) {
                    if (entry.getValue().isJsonPrimitive()) {
                        map.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        }
        return map;
    }

    /**
     * A map holding only the message.
     */
    public static HashMap errorMapFromMessage(String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("message", message);
        return map;
    }

    /**
     * "message\nexceptionMessage: exceptionCauseMessage", put together like ShareUploadActivity's
     * reload-user alert: without a message only the exception part is returned, and without a
     * cause the ": " part is left out.
     */
    public static String describe(HashMap map) {
        String exception = (String) map.get("exceptionMessage");
        String exceptionCause = (String) map.get("exceptionCauseMessage");
        String message = (String) map.get("message");
        exception = exceptionCause == null ? exception : (exception + ": " + exceptionCause);
        return message == null ? exception : (exception == null ? message : (message + "\n" + exception));
    }
}
