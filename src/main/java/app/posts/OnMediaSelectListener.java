/*
 * Receives the item of a media cell the user tapped.
 */
package app.posts;

import app.social.ScheduledAction;

public interface OnMediaSelectListener {
    void onMediaSelected(ScheduledAction scheduledAction);
}
