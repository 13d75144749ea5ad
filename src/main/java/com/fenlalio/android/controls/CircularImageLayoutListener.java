package com.fenlalio.android.controls;

import android.view.ViewTreeObserver;

public final class CircularImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final CircularProfileImageView imageView;

  public CircularImageLayoutListener(CircularProfileImageView imageView) {
    this.imageView = imageView;
  }

  @Override
  public final void onGlobalLayout() {
    if (imageView.cardView != null) {
      // The listener removes itself first, so the radius is set once. While cardView is null it
      // stays registered and retries on the next layout.
      imageView.cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

      // The height is only known after layout, so the circular radius is set here.
      float r = (float)imageView.getHeight() / 2.0f;
      imageView.cardView.setRadius(r);
    }
  }
}
