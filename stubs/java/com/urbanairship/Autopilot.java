// Stand-in for Urban Airship's com.urbanairship.Autopilot (the Airship SDK is not served by Maven Central).
// Push service stand-in: nothing takes off and nothing is sent; subclasses only supply their config.
package com.urbanairship;

import android.content.Context;

public class Autopilot {
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }

    public void onAirshipReady(UAirship airship) {
    }

    public boolean allowEarlyTakeOff(Context context) {
        return true;
    }
}
