/*
 * Opens the business info screen from the notification screen, bringing an existing instance
 * forward if one is already running.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;

import com.fenlalio.android.activities.BusinessInfoActivity;
import com.fenlalio.android.activities.NotificationActivity;

public final class NotificationBusinessInfoRunnable implements Runnable {
    private final NotificationActivity activity;

    public NotificationBusinessInfoRunnable(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Context ctx = activity.getApplicationContext();
        Intent intent = new Intent(ctx, BusinessInfoActivity.class);
        // An existing business info screen is
        // brought forward instead of a second one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The intent is started from the activity itself, so no new-task flag is needed even
        // though it was built with the application context.
        activity.startActivity(intent);
    }
}
