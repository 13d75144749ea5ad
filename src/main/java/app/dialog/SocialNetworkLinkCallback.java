/*
 * Alert callbacks for a deep link into the social network account settings. Confirming starts that
 * screen only if the weakly held activity still exists. Confirm and cancel both then run the
 * optional onDone callback, so the link flow always continues after the alert closes.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;

import app.publish.DeepLinkParser;
import app.publish.PostDialogs;
import com.fenlalio.android.activities.DeepLinkUrlActivity;
import com.fenlalio.android.activities.SocialNetworkAccountSettingsActivity;

import java.lang.ref.WeakReference;

public final class SocialNetworkLinkCallback implements PostDialogs.AlertCallbacks {
    public final TeamManager parent;
    public final WeakReference activityRef;
    public final DeepLinkParser.DeepLinkCallback onDone;

    public SocialNetworkLinkCallback(TeamManager parent, WeakReference activityRef, DeepLinkParser.DeepLinkCallback onDone) {
        this.parent = parent;
        this.activityRef = activityRef;
        this.onDone = onDone;
    }

    @Override
    public final void onConfirm() {
        // If the activity has been collected, no screen opens, but onDone below still runs.
        Activity activity = (Activity) this.activityRef.get();
        if (activity != null) {
            activity.startActivity(new Intent(activity, SocialNetworkAccountSettingsActivity.class));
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
