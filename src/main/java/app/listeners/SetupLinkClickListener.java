package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

import app.analytics.ApiUrlBuilder;
import app.dialog.SingleButtonDialog;

/**
 * The link button of the Instagram consolidation failure dialog: opens the Instagram setup
 * learn-more page, as long as the activity is still there. Dismissing does nothing.
 */
public final class SetupLinkClickListener implements SingleButtonDialog.ActionListener {
    public final WeakReference<Activity> activityRef;

    public SetupLinkClickListener(WeakReference activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final void onConfirm() {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new ApiUrlBuilder().instagramLearnMoreUrl())));
        }
    }

    @Override
    public final void onCancel() {
    }
}
