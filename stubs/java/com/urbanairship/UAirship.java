// Stand-in for Urban Airship's com.urbanairship.UAirship (Airship SDK not served by Maven Central).
// Keeps the settings the app makes; no push channel is registered.
package com.urbanairship;

import com.urbanairship.actions.DeepLinkListener;
import com.urbanairship.push.PushManager;

public class UAirship {
    private final PushManager pushManager = new PushManager();
    private DeepLinkListener deepLinkListener;

    public PushManager getPushManager() {
        return pushManager;
    }

    public void setDeepLinkListener(DeepLinkListener listener) {
        deepLinkListener = listener;
    }
}
