/*
 * Ignores both the error and hasChanges: every result pushes the activity's current engagements
 * into the comment container, so a failure also redraws the existing data.
 */
package app.listeners;

import app.engagement.EngagementProvider;

import com.fenlalio.android.activities.PostDetailActivity;

public final class PostDetailEngagementCallback implements EngagementProvider.EngagementCallback {
  private final PostDetailActivity activity;

  public PostDetailEngagementCallback(PostDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(String error, boolean hasChanges) {
    activity.commentContainer.setEngagementModel(activity.engagements);
  }
}
