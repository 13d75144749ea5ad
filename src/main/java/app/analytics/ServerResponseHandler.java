package app.analytics;

import java.util.HashMap;

import org.json.JSONObject;

import app.posting.UploadTask;
import app.state.AppState;

/**
 * Connects a streamed server response to the upload task, reading it as newline-separated JSON.
 */
public final class ServerResponseHandler implements gc.a_2 {
    public final ServerMediaListener target;

    /**
     * target is always an UploadTask.ResponseListener, and the casts below rely on that.
     */
    public ServerResponseHandler(UploadTask.ResponseListener target) {
        this.target = target;
    }

    @Override
    public void a(final Exception ex, final dc.j_2 response) {
        // A failed connection stops the task's timers before the error is reported.
        if (ex != null) {
            UploadTask.ResponseListener task = (UploadTask.ResponseListener) this.target;
            task.target.cancelTimers();
            task.target.reportError(ex);
            return;
        }

        StreamLineReader handler = new StreamLineReader();
        handler.listener = new LineHandler(this, response);

        // The reader is set as both callbacks of the stream, so it receives the data chunks and
        // the end of the stream.
        ac.q stream = (ac.q) response;
        stream.c = handler;
        stream.b = handler;
    }

    // Parses each JSON line streamed back by the server and hands it to the upload task
    public static final class LineHandler implements StreamLineReader.LineListener {
        public final ServerResponseHandler owner;
        public final dc.j_2 response;

        public LineHandler(ServerResponseHandler owner, dc.j_2 response) {
            this.owner = owner;
            this.response = response;
        }

        @Override
        public void onLine(final String line) {
            UploadTask.ResponseListener task = (UploadTask.ResponseListener) owner.target;
            // Every line stops the timers, even one that fails to parse.
            task.target.cancelTimers();
            UploadTask uploadTask = task.target;
            long startTime = task.startTime;
            try {
                gb.l_2 element = JsonUtils.parse(line);
                // A line that parses to null is skipped.
                if (element != null) {
                    gb.n_2 json = element.m();
                    gb.l_2 error = json.x("error");
                    // An error entry is reported, but the same object still goes on to the task.
                    if (error != null) {
                        String message = error.p();
                        uploadTask.reportError(new Exception(message));
                    }
                    uploadTask.onServerData(json);
                    uploadTask.onServerResponse(startTime, json);
                }
            } catch (Exception e) {
                AnalyticsTracker tracker = AppState.instance.getPostModel();
                HashMap map = AnalyticsTracker.errorProperties(e);
                JSONObject object = new JSONObject(map);
                AnalyticsTracker.putString("ssrJsonStreamData", line, object);
                tracker.track("serverMediaProcessorFailedToParseData", object);
                // Rethrown after logging the raw line, so StreamLineReader reports it to the task.
                throw e;
            }
        }
    }
}
