/*
 * Posts either a file or a string body to a URL and passes the server's JSON progress and
 * completion messages to an UploadListener. startUpload builds the request, starts a once-a-second
 * timer that feeds synthetic connecting progress, and hands the request to the shared async
 * client. The response handler then routes progress through handleProgress, the final message
 * through handleUploadResult and errors through reportError. The timers are cancelled when the
 * transfer completes, so the synthetic progress stops once a real result or error arrives.
 */
package app.posting;

import com.koushikdutta.async.http.body.StringBody;
import com.koushikdutta.async.http.body.FileBody;
import com.koushikdutta.async.http.body.AsyncHttpRequestBody;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.future.Future;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import app.analytics.DurationFormatter;
import app.analytics.JsonUtils;
import app.analytics.ServerResponseHandler;
import app.analytics.TransferCallback;
import app.auth.AuthUtils;
import app.designs.SessionManager;
import app.errors.ErrorMapper;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public final class UploadTask {
    public final String url;
    public final File file;
    /**
     * Exactly one of file and content is set, depending on the constructor; startUpload uses the
     * file when it is present.
     */
    public final String content;
    public UploadListener listener;
    public AsyncHttpPost uploadRequest;
    public Timer timer;
    public ProgressTimerTask progressTask;
    public final DurationFormatter durationFormatter;
    public AsyncHttpClient uploadClient;
    public Future<AsyncHttpResponse> uploadHandle;

    public UploadTask(String url, String content, UploadTask.UploadListener listener) {
        this.url = url;
        this.content = content;
        this.listener = listener;
        this.durationFormatter = new DurationFormatter();
        this.file = null;
    }

    public UploadTask(String url, File file, UploadTask.UploadListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
        this.durationFormatter = new DurationFormatter();
        this.content = null;
    }

    /**
     * Stops both the timer and its task and nulls them, so a second call does nothing.
     */
    public final void cancelTimers() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }

        TimerTask progressTask = this.progressTask;
        if (progressTask != null) {
            progressTask.cancel();
            this.progressTask = null;
        }

    }

    /**
     * Errors are posted to the main looper, so the listener runs on the UI thread.
     */
    public final void reportError(final Exception exception) {
        if (this.listener != null) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public final void run() {
                    UploadTask.this.listener.onError(exception);
                }
            });
        }

    }

    public final void handleProgress(JsonObject payload) {
        JsonElement progressEl = payload.get("progress");
        String state = JsonUtils.getString(payload, "state");
        // Only messages with a progress value and one of the listed work states reach the
        // listener; any other state, or a message without progress, is ignored.
        if (progressEl != null && this.listener != null && ("receiving_file".equals(state) || "recording".equals(state) || "converting".equals(state) || "trimming".equals(state) || "s3_uploading".equals(state) || "s3_downloading".equals(state) || "merging_audio".equals(state))) {
            this.listener.onProgress(state, progressEl.getAsFloat());
        }

    }

    /**
     * Reports finished media only when the payload carries a url; without one, nothing is sent to
     * the listener.
     */
    public final void handleUploadResult(long startTime, JsonObject payload) {
        Uri uri = JsonUtils.optUri(payload, "url");
        String id = JsonUtils.getString(payload, "id");
        boolean containsAudio = JsonUtils.optBoolean(payload, "contains_audio_flag", false);
        if (uri != null) {
            // A missing size falls back to 16777216.
            int fbSize = JsonUtils.optInt(payload, "size", 16777216);
            Double duration = 0.0D;
            // Duration stays 0.0 unless the key holds a JSON primitive; a JSON null, an object or
            // an array keeps the default.
            if (payload.has("duration")) {
                JsonElement el = payload.get("duration");
                if (!(el instanceof JsonNull) && el instanceof JsonPrimitive) {
                    duration = el.getAsDouble();
                }
            }

            double d = duration;
            // Seconds since startUpload began, e.g. 4500 ms elapsed gives 4.5.
            double audioTime = (System.currentTimeMillis() - startTime) / 1000.0D;
            UploadListener listener = this.listener;
            if (listener != null) {
                listener.onMediaReady(uri, fbSize, d, audioTime, id, containsAudio);
            }
        }

    }

    public final void startUpload() {
        // Does nothing unless a URL, a body source and a listener are all present.
        if (this.url != null && (this.content != null || this.file != null) && this.listener != null) {
            final long startTime = System.currentTimeMillis();

            try {
                AsyncHttpPost request = this.uploadRequest = new AsyncHttpPost(this.url);
                AsyncHttpRequestBody body;
                if (this.file != null) {
                    // Only file uploads get the octet-stream content type; string bodies keep the
                    // body's own type.
                    request.setHeader("content-type", "application/octet-stream");
                    body = new FileBody(this.file);
                } else {
                    body = new StringBody(this.content);
                }
                this.uploadRequest.setBody(body);

                // The Authorization header is added only when a token exists for the current
                // business.
                String authHeader = AuthUtils.getAuthToken(SessionManager.getInstance().currentBusiness);
                if (authHeader != null) {
                    this.uploadRequest.setHeader("Authorization", authHeader);
                }

                this.uploadRequest.setTimeout(60000);

                this.timer = new Timer();
                ProgressTimerTask task = this.progressTask = new ProgressTimerTask();
                // Fires immediately and then every second until cancelTimers runs.
                this.timer.scheduleAtFixedRate(task, 0L, 1000L);

                TransferCallback transferCallback = new TransferCallback() {
                    @Override
                    public void onComplete(Exception exception, JsonObject json) {
                        // Timers stop before the result is handled, so no further connecting
                        // progress is scheduled after the final callback.
                        UploadTask.this.cancelTimers();
                        if (exception == null) {
                            UploadTask.this.handleUploadResult(startTime, json);
                        } else {
                            UploadTask.this.reportError(exception);
                        }
                    }

                    @Override
                    public void onProgress(JsonObject json) {
                        if (UploadTask.this.listener != null) {
                            UploadTask.this.handleProgress(json);
                        }
                    }
                };

                AsyncHttpClient client = AsyncHttpClient.getDefaultInstance();
                this.uploadClient = client;
                AsyncHttpPost pendingRequest = this.uploadRequest;
                ServerResponseHandler responseHandler = new ServerResponseHandler(transferCallback);
                Future<AsyncHttpResponse> handle = client.execute(pendingRequest, responseHandler);
                this.uploadHandle = handle;
            } catch (Exception e) {
                e.toString();
                if (this.listener != null) {
                    this.reportError(e);
                }
            }

        }
    }

    /**
     * onError arrives on the main thread, while onProgress and onMediaReady run on whichever
     * thread the timer or response handler uses.
     */
    public interface UploadListener {
        void onMediaReady(Uri videoUri, int i, double length, double timeTaken, String recId, boolean containsAudio);

        void onError(Exception e);

        void onProgress(String state, float progress);
    }

    // Eases the reported progress toward 1.0 while connecting
    public final class ProgressTimerTask extends TimerTask {
        /**
         * Starts at 0.1 and closes a fifth of the remaining gap on each tick: 0.1, 0.28, 0.424,
         * 0.5392, approaching 1.0.
         */
        public double progress = 0.1D;

        @Override
        public final void run() {
            if (this.progress < 1.0D) {
                UploadTask.this.listener.onProgress("connecting", (float) this.progress);
                this.progress += (1.0D - this.progress) / 5.0D;
            }

        }
    }

}
