/*
 * Switches the post detail screen to its interaction view. The comment container changes display
 * mode, then the summary bar is refreshed with the activity's engagements.
 */
package com.fenlalio.android.controls;

import android.view.View;

import app.listeners.EngagementBarListener;

import com.fenlalio.android.activities.PostDetailActivity;

public final class InteractionClickListener implements View.OnClickListener {
  public final EngagementSummaryBar owner;

  public InteractionClickListener(EngagementSummaryBar bar) {
    this.owner = bar;
  }

  @Override
  public final void onClick(View view) {
    ScrollingCommentRecyclerViewContainer.DisplayMode displayMode = ScrollingCommentRecyclerViewContainer.DisplayMode.Interaction;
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
