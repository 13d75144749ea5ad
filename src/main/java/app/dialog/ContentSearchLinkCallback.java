/*
 * Alert callbacks for a deep link into content search, with an optional preset query. Confirming
 * opens the search screen whenever the weakly held activity still exists, and adds the query extra
 * only when a query was given. Confirm and cancel both then run the optional onDone callback.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;

import app.publish.DeepLinkParser;
import app.publish.PostDialogs;
import com.fenlalio.android.activities.ContentSearchActivity;
import com.fenlalio.android.activities.DeepLinkUrlActivity;

import java.lang.ref.WeakReference;

public final class ContentSearchLinkCallback implements PostDialogs.AlertCallbacks {
    public final UploadManager parent;
    public final WeakReference activityRef;
    public final String query;
    public final DeepLinkParser.DeepLinkCallback onDone;

    public ContentSearchLinkCallback(UploadManager parent, WeakReference activityRef, String query, DeepLinkParser.DeepLinkCallback onDone) {
        this.parent = parent;
        this.activityRef = activityRef;
        this.query = query;
        this.onDone = onDone;
    }

    @Override
    public final void onConfirm() {
        Intent nativeIntent;
        Activity activity = (Activity) this.activityRef.get();
        if (activity != null) {
            // A null query still opens search, just without the openQuery extra, so the screen
            // starts with no preset search.
            if (this.query != null) {
                nativeIntent = new Intent(activity, ContentSearchActivity.class);
                nativeIntent.putExtra("com.fenlalio.android.openQuery", this.query);
            } else {
                nativeIntent = new Intent(activity, ContentSearchActivity.class);
            }
            activity.startActivity(nativeIntent);
        }
        // Runs even when the activity was collected and nothing was started.
        if (this.onDone != null) {
            this.onDone.onAction();
        }
    }

    @Override
    public final void onCancel() {
        if (this.onDone != null) {
            this.onDone.onAction();
        }
    }

    @Override
    public final Activity getActivity() {
        return (Activity) this.activityRef.get();
    }
}
