/*
 * Handles the JSON array result of a notifications request. Notifications whose notification_type
 * is engagement or failedShare are kept, in response order, and passed as one list to the
 * ValueCallback. Any other type that is not yet viewed triggers its own request through
 * NotificationMarker's static markAsViewed. An exception or a null result returns before the
 * callback runs.
 */
package app.analytics;

import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import android.webkit.ValueCallback;

import app.social.ListValueCallback;
import app.social.NotificationData;

import java.util.ArrayList;

/**
 * Collects engagement and failed-share notifications from a response and marks the other
 * unviewed notifications as viewed.
 */
public final class NotificationReceiver implements FutureCallback {
    public final NotificationMarker marker;
    public final ValueCallback callback;

    public NotificationReceiver(NotificationMarker marker, ListValueCallback callback ) {
        this.marker = marker;
        this.callback = callback;
    }

    @Override
    public void onCompleted(Exception e, Object r) {
        JsonArray response = (JsonArray) r;

        if (e != null || response == null) {
            return;
        }

        final ArrayList<JsonObject> objectList = JsonUtils.getObjectList(response);
        final ArrayList<NotificationData> notifications = new ArrayList<>();

        for (JsonObject object : objectList) {
            NotificationData notification = new NotificationData(object);

            // Each unviewed notification object must carry notification_type. A missing key makes
            // get return null, and getAsString then throws.
            boolean isSupported = "engagement".equals(notification.unviewedNotification.get("notification_type").getAsString())
                    || "failedShare".equals(notification.unviewedNotification.get("notification_type").getAsString());

            if (isSupported) {
                notifications.add(notification);
            } else {
                /**
                 * Mark unsupported notifications as viewed.
                 */
                if (!notification.viewed) {
                    marker.getClass();
                    NotificationMarker.markAsViewed(notification.unviewedNotification.get("id").getAsString());
                }
            }
        }

        /**
         * Notify the caller
         */
        if (callback != null) {
            // The callback is still called when nothing was supported, and then it receives an
            // empty list.
            callback.onReceiveValue(notifications);
        }
    }

}
