/*
 * Reads a streamed server response as newline-separated JSON and reports each object to a
 * TransferCallback. A connection error goes straight to the target. Otherwise a StreamLineReader
 * is installed as both the data and the end callback, and its LineHandler parses each line.
 * StreamLineReader reaches the target through the LineHandler's owner, so the reader's listener
 * must be a LineHandler.
 */
package app.analytics;

import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.callback.HttpConnectCallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;

import org.json.JSONObject;

import app.state.AppState;

public final class ServerResponseHandler implements HttpConnectCallback {
    public final TransferCallback target;

    public ServerResponseHandler(TransferCallback target) {
        this.target = target;
    }

    @Override
    public void onConnectCompleted(final Exception ex, final AsyncHttpResponse response) {
        if (ex != null) {
            this.target.onComplete(ex, null);
            return;
        }

        StreamLineReader handler = new StreamLineReader();
        handler.listener = new LineHandler(this, response);

        response.setDataCallback(handler);
        response.setEndCallback(handler);
    }

    // Parses each JSON line streamed back by the server and hands it to the upload task
    public static final class LineHandler implements StreamLineReader.LineListener {
        public final ServerResponseHandler owner;
        public final AsyncHttpResponse response;

        public LineHandler(ServerResponseHandler owner, AsyncHttpResponse response) {
            this.owner = owner;
            this.response = response;
        }

        @Override
        public void onLine(final String line) {
            TransferCallback task = owner.target;
            try {
                JsonElement element = JsonUtils.parseElement(line);
                // When parsing yields null, the line produces no callback.
                if (element != null) {
                    JsonObject json = element.getAsJsonObject();
                    JsonElement error = json.get("error");
                    if (error != null) {
                        String message = error.getAsString();
                        task.onComplete(new Exception(message), null);
                    }
                    // For each parsed object, the target receives the JSON first as progress and
                    // then as a completed result.
                    task.onProgress(json);
                    task.onComplete(null, json);
                }
            } catch (Exception e) {
                AnalyticsTracker tracker = AppState.instance.getPostModel();
                HashMap map = AnalyticsTracker.buildErrorMap(e);
                JSONObject object = new JSONObject(map);
                AnalyticsTracker.putIfNotNull("ssrJsonStreamData", line, object);
                tracker.logEventWithProperties("serverMediaProcessorFailedToParseData", object);
                // The exception is rethrown after logging; StreamLineReader catches it and reports
                // it to the target through onComplete.
                throw e;
            }
        }
    }
}
