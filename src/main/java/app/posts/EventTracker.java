/*
 * Interface for a tracker that logs collection events and decides whether a post should be
 * tracked, plus static helpers for one-property analytics events and view inflation.
 */
package app.posts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;

public interface EventTracker {
    void trackEvent(String collectionSlug, String collectionName);

    boolean shouldTrack(String postId, String holidayName, String holidayKey);

    /**
     * Logs eventName with the one property key=value. A null value leaves the property out.
     */
    static void trackEvent(AnalyticsTracker tracker, String key, String value, String eventName) {
        JSONObject props = new JSONObject();
        AnalyticsTracker.putIfNotNull(key, value, props);
        tracker.logEventWithProperties(eventName, props);
    }

    /**
     * Inflates from the parent's context; callers such as RecommendedPostsAdapter pass the parent
     * as root with attachToRoot false, so layout params apply without adding the view.
     */
    static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }
}
