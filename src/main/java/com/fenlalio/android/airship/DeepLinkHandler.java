package com.fenlalio.android.airship;

import com.urbanairship.actions.DeepLinkListener;

import app.analytics.SharedPrefs;

/**
 * Receives Airship deep links and saves them in SharedPrefs.
 */
public final class DeepLinkHandler implements DeepLinkListener {
    @Override
    public final boolean onDeepLink(String url) {
        // Store the deep link so it can be handled later
        SharedPrefs.putString2("deferredDeepLink", url);
        // Saving overwrites any earlier link. Returning true marks the link as handled.
        return true;
    }
}
