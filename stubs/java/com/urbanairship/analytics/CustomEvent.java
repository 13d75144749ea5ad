// Stand-in for Urban Airship's com.urbanairship.analytics.CustomEvent (Airship SDK not served by Maven Central).
// An event only holds its name and properties; nothing is sent.
package com.urbanairship.analytics;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent {
    private final String eventName;
    private final Map<String, String> properties;

    CustomEvent(Builder builder) {
        eventName = builder.eventName;
        properties = new HashMap<>(builder.properties);
    }

    public static Builder newBuilder(String eventName) {
        return new Builder(eventName);
    }

    public static class Builder {
        final String eventName;
        final Map<String, String> properties = new HashMap<>();

        Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder addProperty(String name, String value) {
            properties.put(name, value);
            return this;
        }

        public CustomEvent build() {
            return new CustomEvent(this);
        }
    }
}
