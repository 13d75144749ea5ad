/*
 * Handles the completion of a logos request by turning the response's "logos" array into a list of
 * PostReference entries, one per element, with absent elements kept as null placeholders. The list
 * is built before the outcome is checked.
 */
package app.feed;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.analytics.JsonUtils;
import app.logos.LogosLoadedListener;
import com.koushikdutta.async.future.FutureCallback;
import app.social.PostReference;
import com.fenlalio.android.activities.ManageLogosActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class LogosLoadCallback implements FutureCallback {

    public final ManageLogosAdapter owner;
    public final ManageLogosAdapter.ManageLogosItemListener callback;

    public LogosLoadCallback(ManageLogosAdapter owner, LogosLoadedListener value) {
        this.owner = owner;
        this.callback = value;
    }

    @Override
    public void onCompleted(Exception exception, Object payload) {
        JsonObject json = (JsonObject) payload;
        JsonArray array = JsonUtils.optArray(json, "logos");

        ArrayList logos = new ArrayList();
        Iterator iter = array.iterator();

        // Nulls are kept in place so list positions match the array. ManageLogosAdapter draws a
        // null entry as an empty, unclickable cell.
        while (iter.hasNext()) {
            JsonElement el = (JsonElement) iter.next();
            PostReference ref;
            if (JsonUtils.isAbsent(el)) {
                ref = null;
            } else {
                ref = new PostReference(el);
            }
            logos.add(ref);
        }

        // Only a successful response replaces the adapter's logos. Either way the list is
        // refreshed and the loading view hidden.
        if (exception == null && json != null) {
            owner.logos = logos;
            // The listener is held under the ManageLogosItemListener type and cast back to
            // LogosLoadedListener to reach the activity whose adapter and wait view are updated.
            ManageLogosActivity activity = (ManageLogosActivity) ((LogosLoadedListener) this.callback).activity;
            activity.logosAdapter.notifyDataSetChanged();
            activity.waitView.setVisibility(View.GONE);
        } else {
            ManageLogosActivity activity = (ManageLogosActivity) ((LogosLoadedListener) this.callback).activity;
            activity.logosAdapter.notifyDataSetChanged();
            activity.waitView.setVisibility(View.GONE);
        }
    }
}
