/*
 * Callback contract for accepting a chosen post and for load completion.
 */
package app.posts;

import app.actions.ActionButton;

public interface PostSelectionListener
{
    boolean acceptSelection(ActionButton post);
    void onLoaded();
}
