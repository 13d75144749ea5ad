/*
 * Handles a tap on a notification row. Only "engagement" and "failedShare" notifications react;
 * any other type does nothing. For those two types it fills a PendingDialogState with the row's
 * activity, a null message, the content's id string as confirmText and a callback, then hands it
 * to PostDialogs.showDiscardDialog.
 */
package app.feed;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.NotificationMarker;
import app.dialog.PendingDialogState;
import app.dialog.PostDetailsCallback;
import app.publish.PostDialogs;
import app.social.NotificationData;

public final class NotificationClickListener implements View.OnClickListener {
    public final NotificationData data;
    public final NotificationAdapter.NotificationViewHolder host;

    public NotificationClickListener(NotificationData data, NotificationAdapter.NotificationViewHolder host) {
        this.data = data;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String notificationType = this.data.unviewedNotification.get("notification_type").getAsString();
        boolean opensDialog = true;
        if (!"engagement".equals(notificationType) && !"failedShare".equals(notificationType)) {
            opensDialog = false;
        }
        if (opensDialog) {
            PendingDialogState pendingDialogState = new PendingDialogState();
            String message = this.data.getContentString("id");
            // The row's context is cast to AppCompatActivity, so the notification frame must be
            // inflated with an activity of that type.
            AppCompatActivity activity = (AppCompatActivity) this.host.notificationFrame.getContext();
            PendingDialogState.Callback callback = new PendingDialogState.Callback() {
                @Override
                public final void onAction() {
                    // Runs when the dialog state invokes onAction and marks the notification
                    // viewed using its own "id" field.
                    NotificationMarker.markAsViewed(NotificationClickListener.this.data.unviewedNotification.get("id").getAsString());
                }
            };

            pendingDialogState.activity = activity;
            pendingDialogState.message = null;
            pendingDialogState.callback = callback;
            pendingDialogState.confirmText = message;
            pendingDialogState.result = null;
            PostDialogs.showDiscardDialog(new PostDetailsCallback(pendingDialogState));
            return;
        }
    }
}
