/*
 * Receives Firebase push messages and new tokens. Each message's data map is logged to analytics
 * and turned into a NotificationData2. It is shown through NotificationHandler when it has a
 * non-blank message and any content it needs. Every message that passes the lp_version check is
 * then handed to Airship as well. New tokens are stored in RiplIdService.riplId and reported to
 * Airship.
 */
package com.fenlalio.android.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.push.fcm.AirshipFirebaseIntegration;

import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;
import app.dialog.NotificationHandler;
import app.social.NotificationData2;
import app.state.AppState;

import design.catalog.Design;

import java.util.Map;
import java.util.Objects;

import app.util.StringUtils;

import org.json.JSONObject;

public class RiplMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
            Objects.toString(remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            String message = remoteMessage.getNotification().getTitle();
        }

         AnalyticsTracker analyticsTracker = new AnalyticsTracker();

         Map<String, String> map = remoteMessage.getData();
         if (!map.isEmpty()) {
             // The raw payload is logged only when it is non-empty, while the notificationReceived
             // event below is logged for every message that gets that far.
             analyticsTracker.logEventWithProperties("receivedFirebaseRemoteMessage", new JSONObject(map));
         }

        if (map.containsKey("lp_version")) {
            // A payload with lp_version but no lp_message ends here, before its type is logged and
            // before Airship sees it.
            if (!map.containsKey("lp_message")) {
                return;
            }

            // Copy the payload's message to the top-level "message" key.
            if (map.containsKey("lp_message")) {
                map.put("message", map.getOrDefault("lp_message", null));
            }
        }

        NotificationData2 notification = new NotificationData2(map);

        JSONObject notificationEventProperties = new JSONObject();
        AnalyticsTracker.putIfNotNull("notificationType", notification.getType(), notificationEventProperties);

        analyticsTracker.logEventWithProperties("notificationReceived", notificationEventProperties);

        boolean missingContent = false;

        if (!StringUtils.isBlank(notification.getMessage())) {
            // An openDesign notification needs its design in the page cache and either an
            // example_post_id in the design JSON or an i value in the payload; otherwise it counts
            // as missing content and is not shown.
            if ("openDesign".equals(notification.getType())) {

                Design design = AppState.instance.getPageCache().getDesign(notification.getDesignId());

                if (notification.getDesignId() == null || design == null) {
                    missingContent = true;
                } else if (JsonUtils.getString(design.json, "example_post_id") == null &&
                        notification.data.get("i") == null) {
                    missingContent = true;
                }
            }

            if (!missingContent) {
                boolean suppressNotification = false;
                if ("badge".equals(notification.getType())) {

                    String badgeCount = notification.data.get("badgeCount");
                    Integer count = badgeCount != null ? Integer.parseInt(badgeCount) : 0;
                    suppressNotification = count != null;
                }

                if (!suppressNotification) {
                    NotificationHandler.show(notification);
                }
            }
        }

        // This runs for every message that was not dropped by the lp_version check, including
        // messages that were not shown.
        AirshipFirebaseIntegration.processMessageSync(getApplicationContext(), remoteMessage);
    }

    @Override
    public final void onNewToken(String token) {
        // Kept for the session, which registers the device with it at the next account load.
        RiplIdService.riplId = token;
        // Airship is notified of the change as well, but the token string is not passed to it
        // here.
        AirshipFirebaseIntegration.processNewToken(getApplicationContext());
    }
}
