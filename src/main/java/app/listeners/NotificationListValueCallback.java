/*
 * Ignores the value it receives and only tells the notification list's adapter that its data
 * changed, so the list redraws once the callback arrives.
 */
package app.listeners;

import android.webkit.ValueCallback;

import com.fenlalio.android.activities.NotificationListActivity;

public final class NotificationListValueCallback implements ValueCallback {
    public final NotificationListActivity activity;

    public NotificationListValueCallback(NotificationListActivity notificationListActivity) {
        this.activity = notificationListActivity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        this.activity.adapter.notifyDataSetChanged();
    }
}
