// Stand-in for Urban Airship's com.urbanairship.push.PushManager (Airship SDK not served by Maven Central).
package com.urbanairship.push;

public class PushManager {
    private boolean userNotificationsEnabled;

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }
}
