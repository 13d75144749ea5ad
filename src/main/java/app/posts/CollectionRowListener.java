/*
 * Lets collection rows gate post-tap logging and open a collection's full list.
 */
package app.posts;

import app.actions.ActionButton;
import app.engagement.Collection2;

public interface CollectionRowListener {
    boolean shouldTrack(ActionButton actionButton);

    void onSeeAll(Collection2 collection);
}
