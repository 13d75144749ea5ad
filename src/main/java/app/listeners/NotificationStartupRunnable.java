/*
 * Reopens the app at the startup screen from the notification screen. It builds a task stack for
 * StartupActivity, sends it as a pending intent, and then reports the tracking URL.
 */
package app.listeners;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.fenlalio.android.activities.NotificationActivity;
import com.fenlalio.android.activities.StartupActivity;

public final class NotificationStartupRunnable implements Runnable {
    private final NotificationActivity activity;

    public NotificationStartupRunnable(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        /* Relaunch the app through StartupActivity. */
        Context ctx = this.activity.getApplicationContext();
        Intent startupIntent = new Intent(ctx, StartupActivity.class);
        // An existing startup screen is reused and the
        // screens above it are closed.
        startupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx = this.activity.getApplicationContext();
        TaskStackBuilder builder = TaskStackBuilder.create(ctx);
        // Parent activities declared for StartupActivity are placed beneath it, so back navigation
        // leads through them.
        builder.addParentStack(StartupActivity.class);
        builder.addNextIntent(startupIntent);
        // A matching pending intent with request code 0 gets its
        // extras replaced.
        PendingIntent pendingIntent = builder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // The empty fill-in intent adds no fields to the stored intent when it is sent.
        Intent fillInIntent = new Intent();

        try {
            ctx = this.activity.getApplicationContext();
            pendingIntent.send(ctx, 0, fillInIntent);
        } catch (PendingIntent.CanceledException e) {
            // A cancelled pending intent is only printed and does not stop the method.
            e.printStackTrace();
        }

        NotificationActivity notificationActivity = this.activity;
        // sendTrackingUrl runs whether or not the send succeeded.
        notificationActivity.sendTrackingUrl();
    }
}
