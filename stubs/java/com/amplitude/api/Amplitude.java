// Stand-in for Amplitude's com.amplitude.api.Amplitude (not served by the registries this project uses).
package com.amplitude.api;

public class Amplitude {
    private static final AmplitudeClient INSTANCE = new AmplitudeClient();

    public static AmplitudeClient getInstance(String instanceName) {
        return INSTANCE;
    }
}
