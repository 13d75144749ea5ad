/*
 * Sets each RecyclerView item's left and right offsets so that spacing plus both offsets equals
 * the screen width divided by 4.5. The top and bottom offsets keep whatever the base class set.
 */
package com.fenlalio.android.controls;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
  public float spacing;
  public float scaleFactor = Math.max(4.5f, 1f);

  public HorizontalItemDecoration(float spacing) {
    super();
    this.spacing = spacing;
  }

  @Override
  public final void getItemOffsets(
      Rect outRect,
      View view,
      RecyclerView parent,
      RecyclerView.State state
  ) {
    super.getItemOffsets(outRect, view, parent, state);

    // The view's context must be an Activity, or this cast throws.
    Activity activity = (Activity)view.getContext();
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);

    // Example: at a width of 1080px with spacing 100, 1080 / 4.5 = 240, and (240 − 100) / 2 = 70px
    // per side. A spacing above width / 4.5 gives negative offsets.
    int padding = Math.round((metrics.widthPixels / scaleFactor - spacing) / 2f);

    outRect.set(padding, outRect.top, padding, outRect.bottom);
  }
}
