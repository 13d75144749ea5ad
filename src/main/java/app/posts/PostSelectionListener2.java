/*
 * Receives the action button chosen for a selected post.
 */
package app.posts;

import app.actions.ActionButton;

public interface PostSelectionListener2 {
    void onItemSelected(ActionButton actionButton);
}
