/*
 * Switches the post detail screen to its reaction view. The comment container changes display
 * mode, then the summary bar is refreshed with the activity's engagements.
 */
package com.fenlalio.android.controls;

import android.view.View;

import app.listeners.EngagementBarListener;

import com.fenlalio.android.activities.PostDetailActivity;

public final class ReactionClickListener implements View.OnClickListener {
  public final EngagementSummaryBar owner;

  public ReactionClickListener(EngagementSummaryBar bar) {
    this.owner = bar;
  }

  @Override
  public final void onClick(View v) {
    ScrollingCommentRecyclerViewContainer.DisplayMode displayMode = ScrollingCommentRecyclerViewContainer.DisplayMode.Reaction;
    EngagementSummaryBar.OnEngagementTypeChangedListener listener = this.owner.listener;
    // The bar's listener must be an EngagementBarListener for the casts below. A null listener
    // makes the click do nothing.
    if (listener != null) {
      ((EngagementBarListener)listener).activity.commentContainer.setDisplayMode(displayMode);
      PostDetailActivity postDetailActivity = ((EngagementBarListener)listener).activity;
      postDetailActivity.engagementSummaryBar.updateSummary(displayMode, postDetailActivity.engagements);
    }
  }
}
