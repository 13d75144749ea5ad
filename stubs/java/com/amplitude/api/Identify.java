// Stand-in for Amplitude's com.amplitude.api.Identify (not served by the registries this project uses).
// Analytics stand-in: user properties are accepted and dropped; nothing is sent.
package com.amplitude.api;

public class Identify {
    public Identify set(String property, Object value) {
        return this;
    }

    public Identify unset(String property) {
        return this;
    }
}
