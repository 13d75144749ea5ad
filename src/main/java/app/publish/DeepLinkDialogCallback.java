package app.publish;

import android.app.Activity;

import com.fenlalio.android.activities.DeepLinkUrlActivity;

/**
 * Dismissing and confirming end the deep link flow the same way. listener must not be null.
 */
public final class DeepLinkDialogCallback implements PostDialogs.AlertCallbacks {
    public final DeepLinkParser.DeepLinkCallback listener;
    public final Activity activity;

    public DeepLinkDialogCallback(DeepLinkUrlActivity.Listener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onDismissed() {
        listener.onFinished();
    }

    @Override
    public final void onConfirmed() {
        listener.onFinished();
    }

    @Override
    public final Activity getActivity() {
        return activity;
    }
}
