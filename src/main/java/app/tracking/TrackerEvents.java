/*
 * Wraps one key and value in a fresh JSONObject, letting putIfNotNull decide whether to add it,
 * and logs it under eventName.
 */
package app.tracking;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;

/**
 * Logs an event that carries a single property.
 */
public final class TrackerEvents {

    public static void logEventWithProperty(AnalyticsTracker tracker, String key, String value, String eventName) {
        JSONObject props = new JSONObject();
        AnalyticsTracker.putIfNotNull(key, value, props);
        tracker.logEventWithProperties(eventName, props);
    }
}
