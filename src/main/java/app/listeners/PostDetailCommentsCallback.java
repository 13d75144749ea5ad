/*
 * Applies a comments load result to the post detail screen. The spinner is hidden in every case,
 * and then hasChanges alone chooses between showing the refreshed list and summary or showing the
 * error text.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.PostDetailActivity;
import com.fenlalio.android.controls.ScrollingCommentRecyclerViewContainer;

import app.engagement.EngagementProvider;

public final class PostDetailCommentsCallback implements EngagementProvider.EngagementCallback {
  private final PostDetailActivity activity;

  public PostDetailCommentsCallback(PostDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(String error, boolean hasChanges) {
    activity.commentContainer.loadingProgressBar.setVisibility(View.INVISIBLE);
    // On success the error argument is ignored. The list becomes visible, the error label is
    // hidden, and the summary bar is rebuilt from the same engagements using the container's
    // current display mode.
    if (hasChanges) {
      ScrollingCommentRecyclerViewContainer container = activity.commentContainer;
      container.commentsList.setVisibility(View.VISIBLE);
      container.engagementLoadErrorLabel.setVisibility(View.INVISIBLE);
      activity.commentContainer.setEngagementModel(activity.engagements);
      activity.engagementSummaryBar.updateSummary(
          activity.commentContainer.getDisplayMode(),
          activity.engagements
      );
    } else {
      // Any result without changes is treated as a failure. The error is shown as given, and the
      // empty-list message is hidden only here.
      ScrollingCommentRecyclerViewContainer container = activity.commentContainer;
      container.commentsList.setVisibility(View.INVISIBLE);
      container.engagementLoadErrorLabel.setText(error);
      container.engagementLoadErrorLabel.setVisibility(View.VISIBLE);
      container.noItemMessageLabel.setVisibility(View.INVISIBLE);
    }
  }
}
