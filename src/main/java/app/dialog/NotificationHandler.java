/*
 * Each call builds one notification from a NotificationData2 and posts it through the application
 * context held in AppState. On Android O and later it creates the channel the first time. The tap
 * intent's request code and the notification id both come from the message timestamp. Posting a
 * message with the same timestamp again therefore replaces the shown notification and refreshes
 * the extras of its pending intents.
 */
package app.dialog;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.StartupActivity;
import com.fenlalio.android.services.RiplActionService;

import app.social.NotificationData2;
import app.state.AppState;

/**
 * Shows a push message as a system notification. A tap opens the app through StartupActivity with
 * the message as "com.fenlalio.android.notificationModel". A comment notification (one that names
 * the comment, "externalId", and its post, "socialNetworkPostId") also gets like and reply buttons,
 * handled by RiplActionService. The notification id is the message's timestamp, so
 * updateNotification replaces the shown notification (for example with the "LIKED" label).
 */
public final class NotificationHandler {
    public static final int ACTION = 0;
    public static final String CHANNEL_ID = "notifications";

    public static void show(NotificationData2 notification) {
        Context context = AppState.instance.appContext;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the system returns no NotificationManager, nothing is shown and no error is raised.
        if (manager == null) {
            return;
        }
        // Channels exist only from API 26, and one is created only while none with this id is
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent openIntent = new Intent(context, StartupActivity.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openIntent.putExtra("com.fenlalio.android.notificationModel", notification);
        // The timestamp as request code keeps each message's tap intent separate.
        // FLAG_UPDATE_CURRENT swaps in the newest model when the same timestamp is posted again.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notification.timestamp, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String message = notification.getMessage();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        // Both keys must be present; a message lacking either one gets no like or reply buttons.
        if (notification.data.get("externalId") != null && notification.data.get("socialNetworkPostId") != null) {
            builder.addAction(0, notification.likeLabel, actionIntent(context, notification, "com.fenlalio.android.action_like", PendingIntent.FLAG_IMMUTABLE));
            RemoteInput replyInput = new RemoteInput.Builder("reply").setLabel(notification.replyLabel).build();
            // The reply intent has to be mutable so the system can add the typed text under the
            // "reply" key, while the like intent stays immutable.
            builder.addAction(new NotificationCompat.Action.Builder(0, notification.replyLabel,
                    actionIntent(context, notification, "action_reply", PendingIntent.FLAG_MUTABLE))
                    .addRemoteInput(replyInput)
                    .build());
        }

        // Reusing the timestamp as id is what lets a second post replace the first rather than add
        // another.
        manager.notify(notification.timestamp, builder.build());
    }

    public static void updateNotification(NotificationData2 notification) {
        // Updating is just posting again, which relies on the model keeping its original
        // timestamp.
        show(notification);
    }

    private static PendingIntent actionIntent(Context context, NotificationData2 notification, String action, int mutability) {
        Intent intent = new Intent(context, RiplActionService.class);
        intent.setAction(action);
        intent.putExtra("com.fenlalio.android.action", action);
        intent.putExtra("com.fenlalio.android.notification_model", notification);
        // Mixing the action's hash into the timestamp gives the like and reply intents of one
        // message different request codes.
        return PendingIntent.getService(context, action.hashCode() ^ notification.timestamp, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | mutability);
    }
}
