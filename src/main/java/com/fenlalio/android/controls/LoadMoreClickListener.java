/*
 * Broadcasts the loadMoreEngagements event on every click and holds no state.
 */
package com.fenlalio.android.controls;

import android.view.View;

import app.events.EventCenter;

public final class LoadMoreClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View v) {
    EventCenter.broadcast("loadMoreEngagements");
  }
}
