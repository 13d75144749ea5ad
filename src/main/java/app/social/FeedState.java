/*
 * Holds one feed's title, its posts, an event log and a dirty flag; the lists start empty and
 * dirty starts false.
 */
package app.social;

import java.util.ArrayList;

import app.engagement.SocialPost;
import app.events.EventList;

public final class FeedState {
    public boolean dirty = false;
    public String title;
    public EventList eventLog = new EventList();
    public static final int INITIAL_STATE = 0;
    public ArrayList<SocialPost> posts = new ArrayList();

    public FeedState(String title) {
        this.title = title;
    }
}
