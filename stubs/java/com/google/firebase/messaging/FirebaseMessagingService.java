// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging is not served by Maven Central).
// Push stand-in: a plain Service that no push ever reaches.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
