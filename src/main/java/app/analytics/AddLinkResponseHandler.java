/*
 * Turns the result of an asynchronous request into link metadata for a listener and records the
 * outcome for analytics. On success the returned JSON object is wrapped in a LinkMetadata and
 * passed with a true flag. On failure the exception is passed with a false flag, and its message
 * is logged as an event property.
 */
package app.analytics;

import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonObject;

import app.social.LinkMetadata;
import app.state.AppState;
import app.posts.EventTracker;

import org.json.JSONObject;

public final class AddLinkResponseHandler implements FutureCallback {
    /**
     * Both branches check this for null; when it is null, nothing is reported and no analytics
     * event is logged.
     */
    public final Defaults.Listener callback;

    public AddLinkResponseHandler(CacheEntryWriter writer) {
        this.callback = writer;
    }

    @Override
    public void onCompleted(Exception e, Object data) {
        if (e == null) {
            // The cast assumes the future yields a Gson JsonObject; any other result type throws
            // ClassCastException here.
            JsonObject metaData = (JsonObject) data;


            LinkMetadata linkMetadata = new LinkMetadata(metaData);

            Defaults.Listener listener = this.callback;

            if (listener != null) {
                listener.onWriteComplete(true, null, linkMetadata);

                AnalyticsTracker tracker = AppState.instance.getPostModel();
                EventTracker.trackEvent(tracker, "loadAddLinkUrl", "Success", "loadAddLinkUrl");
            }
        }
        else {
            e.toString();

            Defaults.Listener listener = this.callback;

            if (listener != null) {
                listener.onWriteComplete(false, e, null);

                AnalyticsTracker tracker = AppState.instance.getPostModel();
                JSONObject object = new JSONObject();
                AnalyticsTracker.putIfNotNull("loadAddLinkUrlFailed", e.getMessage(), object);
                tracker.logEventWithProperties("loadAddLinkUrl", object);
            }
        }
    }
}
