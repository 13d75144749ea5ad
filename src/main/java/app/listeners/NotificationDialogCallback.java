/*
 * Dialog callbacks for the notification screen. Every answer ends by finishing the activity, and
 * confirming first runs the optional follow-up task.
 */
package app.listeners;

import android.app.Activity;

import com.fenlalio.android.activities.NotificationActivity;

import app.publish.PostDialogs;

public final class NotificationDialogCallback implements PostDialogs.AlertCallbacks {
    private final NotificationActivity activity;
    private final Runnable onDone;

    public NotificationDialogCallback(NotificationActivity activity, Runnable r) {
        this.activity = activity;
        this.onDone = r;
    }

    @Override
    public final void onCancel() {
        this.activity.finish();
    }

    @Override
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public final void onConfirm() {
        NotificationActivity notificationActivity = this.activity;
        Runnable done = this.onDone;
        // A null task is allowed, and confirming then only finishes the activity.
        if (done != null) {
            notificationActivity.getClass();
            done.run();
        }

        notificationActivity.finish();
    }
}
