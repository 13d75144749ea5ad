/*
 * Holds the recommended posts, which PostsLoadCallback replaces on success, and an event cache.
 */
package app.posts;

import java.util.ArrayList;

import app.events.EventList;

public final class RecommendedPostsState {
    public EventList cache = new EventList();
    public ArrayList posts = new ArrayList();
}
