/*
 * Opens the app's startup screen from a notification, then sends the notification's tracking URL.
 */
package app.listeners;

import android.content.Intent;

import com.fenlalio.android.activities.NotificationActivity;
import com.fenlalio.android.activities.StartupActivity;

public final class NotificationStartupRunnable2 implements Runnable {
    public final NotificationActivity activity;

    public NotificationStartupRunnable2(NotificationActivity notificationActivity) {
        this.activity = notificationActivity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(this.activity.getApplicationContext(), StartupActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes any screens above an existing StartupActivity in the
        // task instead of stacking a new one on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        NotificationActivity notificationActivity = this.activity;
        notificationActivity.sendTrackingUrl();
    }
}
