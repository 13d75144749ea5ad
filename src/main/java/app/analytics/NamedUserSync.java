package app.analytics;

import com.urbanairship.analytics.CustomEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The signed-in user as the push service knows them: tag groups and custom events. The push
 * service itself is a stand-in here, so the tags stay in this object and events go nowhere.
 */
public final class NamedUserSync {
    private static NamedUserSync instance;

    /** Tag group to its tags, as last applied. */
    public final Map<String, Set<String>> tags = new HashMap<>();

    public static synchronized NamedUserSync getInstance() {
        if (instance == null) {
            instance = new NamedUserSync();
        }
        return instance;
    }

    public TagEditor editTags() {
        return new TagEditor(this);
    }

    public void addEvent(CustomEvent event) {
    }

    public void syncUserData() {
    }
}
