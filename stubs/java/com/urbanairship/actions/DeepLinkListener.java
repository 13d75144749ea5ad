// Stand-in for Urban Airship's com.urbanairship.actions.DeepLinkListener (Airship SDK not served by Maven Central).
package com.urbanairship.actions;

public interface DeepLinkListener {
    boolean onDeepLink(String deepLink);
}
