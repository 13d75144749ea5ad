/*
 * Alert callbacks for a deep link that opens a collection by slug. Confirming opens the collection
 * screen only when both the slug and the weakly held activity are present, and passes the slug and
 * a false xButtonFlag as extras. Confirm and cancel both then run the optional onDone callback.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;

import app.publish.DeepLinkParser;
import app.publish.PostDialogs;
import com.fenlalio.android.activities.CollectionActivity;
import com.fenlalio.android.activities.DeepLinkUrlActivity;

import java.lang.ref.WeakReference;

public final class CollectionLinkCallback implements PostDialogs.AlertCallbacks {
    public final FeedManager parent;
    public final WeakReference activityRef;
    public final String slug;
    public final DeepLinkParser.DeepLinkCallback onDone;

    public CollectionLinkCallback(FeedManager parent, WeakReference activityRef, String slug, DeepLinkParser.DeepLinkCallback onDone) {
        this.parent = parent;
        this.activityRef = activityRef;
        this.slug = slug;
        this.onDone = onDone;
    }

    @Override
    public final void onConfirm() {
        Activity activity = (Activity) this.activityRef.get();
        // With a null slug or a collected activity nothing opens, but onDone still runs, so the
        // caller's flow continues.
        if (!(this.slug == null || activity == null)) {
            Intent nativeIntent = new Intent(activity, CollectionActivity.class);
            nativeIntent.putExtra("com.fenlalio.android.openCollectionSlug", this.slug);
            nativeIntent.putExtra("com.fenlalio.android.xButtonFlag", false);
            activity.startActivity(nativeIntent);
        }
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
