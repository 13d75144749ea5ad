// Stand-in for Amplitude's com.amplitude.api.AmplitudeClient (not served by the registries this project uses).
// Analytics stand-in: events, user id and properties are accepted and dropped; nothing is sent.
package com.amplitude.api;

import org.json.JSONObject;

public class AmplitudeClient {
    public AmplitudeClient setUserId(String userId) {
        return this;
    }

    public void setUserProperties(JSONObject userProperties) {
    }

    public void identify(Identify identify) {
    }

    public void logEvent(String eventType) {
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
    }
}
