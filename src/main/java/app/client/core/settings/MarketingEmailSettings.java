package app.client.core.settings;

import app.publish.PlatformHelper;

/**
 * Default of the marketing e-mail choice on the sign-up forms.
 */
public final class MarketingEmailSettings {
    /**
     * Opted in unless the device is in a European time zone, the same default the welcome
     * sign-up views give their opt-in checkbox.
     */
    public boolean isOptedIn() {
        return !PlatformHelper.isInEuropeTimeZone();
    }
}
