/*
 * Scroll visibility callback that animates the media picker's button. On hide it runs from
 * computeButtonOffset() to the recycler view's height and from 1 to 0 with an accelerating
 * interpolator, and on show the same values run in reverse with a decelerating one.
 */
package app.ui;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.scroll.ScrollVisibilityListener;

public final class PanelAnimationCallback extends ScrollVisibilityListener {
  public final MediaPickerFragment owner;

  public PanelAnimationCallback(final MediaPickerFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onHide() {
    this.owner.animateButton(this.owner.computeButtonOffset(), this.owner.recyclerView.getHeight(), 1f, 0f, new AccelerateInterpolator());
  }

  @Override
  public final void onShow() {
    this.owner.animateButton(this.owner.recyclerView.getHeight(), this.owner.computeButtonOffset(), 0f, 1f, new DecelerateInterpolator());
  }
}
