// Stand-in for Urban Airship's com.urbanairship.automation.InAppAutomation (Airship SDK not served by Maven Central).
// No in-app messages are ever fetched or shown; only the paused flag is kept.
package com.urbanairship.automation;

public class InAppAutomation {
    private static final InAppAutomation SHARED = new InAppAutomation();
    private boolean paused;

    public static InAppAutomation shared() {
        return SHARED;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
