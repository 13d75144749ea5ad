/*
 * Alert callbacks for a deep-link dialog. Cancel and confirm both fire the same listener action,
 * so declining and accepting continue the flow the same way, and getActivity returns the activity
 * passed in.
 */
package app.publish;

import android.app.Activity;

import com.fenlalio.android.activities.DeepLinkUrlActivity;

public final class DeepLinkDialogCallback implements PostDialogs.AlertCallbacks {
    public final DeepLinkParser.DeepLinkCallback listener;
    public final Activity activity;

    public DeepLinkDialogCallback(DeepLinkParser.DeepLinkCallback listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        // Unlike dispatchComplete, there is no null check here, so listener must be non-null.
        listener.onAction();
    }

    @Override
    public final void onConfirm() {
        listener.onAction();
    }

    @Override
    public final Activity getActivity() {
        return activity;
    }
}
