/*
 * Completion handler that onCreate gives to the page selector of PickSocialObjectsActivity,
 * keeping a reference to that activity.
 */
package app.listeners;

import app.ui2.SocialAccountListView;

public final class PickCompletionHandler implements SocialAccountListView.CompletionHandler {
    public final PickSocialObjectsActivity activity;

    public PickCompletionHandler(PickSocialObjectsActivity activity) {
        this.activity = activity;
    }
}
