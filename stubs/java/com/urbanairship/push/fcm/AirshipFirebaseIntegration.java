// Stand-in for Urban Airship's com.urbanairship.push.fcm.AirshipFirebaseIntegration (Airship SDK not served by Maven Central).
// Push stand-in: messages and tokens are accepted and dropped.
package com.urbanairship.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public class AirshipFirebaseIntegration {
    public static void processMessageSync(Context context, RemoteMessage message) {
    }

    public static void processNewToken(Context context) {
    }
}
