/*
 * Alert callbacks for a deep link that opens the business info screen. The activity is held
 * weakly, so confirming starts the screen only if that activity still exists. Confirm and cancel
 * both then run the optional onDone callback, so the caller is notified whichever button is
 * chosen.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;

import app.publish.DeepLinkParser;
import app.publish.PostDialogs;
import com.fenlalio.android.activities.BusinessInfoActivity;
import com.fenlalio.android.activities.DeepLinkUrlActivity;

import java.lang.ref.WeakReference;

public final class BusinessInfoLinkCallback implements PostDialogs.AlertCallbacks {
    public final PostFlowManager parent;
    public final WeakReference activityRef;
    public final DeepLinkParser.DeepLinkCallback onDone;

    public BusinessInfoLinkCallback(PostFlowManager parent, WeakReference activityRef, DeepLinkParser.DeepLinkCallback onDone) {
        this.parent = parent;
        this.activityRef = activityRef;
        this.onDone = onDone;
    }

    @Override
    public final void onConfirm() {
        // If the activity has been garbage collected, nothing is started, but onDone below still
        // fires.
        Activity activity = (Activity) this.activityRef.get();
        if (activity != null) {
            activity.startActivity(new Intent(activity, BusinessInfoActivity.class));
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
