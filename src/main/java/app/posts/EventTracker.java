package app.posts;

public interface EventTracker {
    void trackEvent(String str, String str2);

    /**
     * Returns whether an event described by these three strings should be tracked.
     */
    boolean shouldTrack(String str, String str2, String str3);
}
