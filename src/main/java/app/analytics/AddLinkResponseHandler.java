package app.analytics;

import java.util.Objects;

import app.social.LinkMetadata;
import app.state.AppState;
import app.tracking.EventTracker;

import org.json.JSONObject;

/**
 * Turns the link metadata response into a LinkMetadata and reports it to the writer.
 */
public final class AddLinkResponseHandler implements cc.h_2 {
    public final Defaults.Listener callback;

    public AddLinkResponseHandler(CacheEntryWriter writer) {
        this.callback = writer;
    }

    @Override
    public void a(Exception e, Object data) {
        int i = Defaults.DEFAULT_VALUE;
        if (e == null) {
            gb.n_2 metaData = (gb.n_2) data;

            Objects.toString(metaData);

            LinkMetadata linkMetadata = new LinkMetadata(metaData);

            Defaults.Listener listener = this.callback;

            // Without a listener, the result is dropped and no analytics event is sent.
            if (listener != null) {
                listener.onWriteComplete(true, null, linkMetadata);

                AnalyticsTracker tracker = AppState.instance.getPostModel();
                EventTracker.track(tracker, "loadAddLinkUrl", "Success", "loadAddLinkUrl");
            }
        }
        else {
            e.toString();

            Defaults.Listener listener = this.callback;

            if (listener != null) {
                // A failure passes the exception with null metadata.
                listener.onWriteComplete(false, e, null);

                AnalyticsTracker tracker = AppState.instance.getPostModel();
                JSONObject object = new JSONObject();
                AnalyticsTracker.putString("loadAddLinkUrlFailed", e.getMessage(), object);
                // The error message goes out under the property key loadAddLinkUrlFailed.
                tracker.track("loadAddLinkUrl", object);
            }
        }
    }
}
