/*
 * Divider view whose inner line can be given a height and a right margin in dp, converted to
 * pixels by AppHelpers.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ripl.helpers.AppHelpers;

import com.fenlalio.android.R;

public final class VerticalDividerView extends FrameLayout {
  public LinearLayout lineView;

  public VerticalDividerView(Context context) {
    super(context, null, 0);
    View.inflate(context, R.layout.view_vertical_divider, this);
    lineView = findViewById(R.id.line_view);
  }

  public void setHeight(int heightDp) {
    // getLayoutParams returns null until the view is in a parent, so the view must be added first.
    // The outer view fills its parent's height, and only the line takes the dp height.
    ViewGroup.LayoutParams params = getLayoutParams();
    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    ViewGroup.LayoutParams lineViewLayout = lineView.getLayoutParams();
    lineViewLayout.height = (int)AppHelpers.dpToPx(heightDp);
  }

  public void setRightMargin(int rightMarginDp) {
    // The line's layout params must be MarginLayoutParams for this cast to succeed.
    ViewGroup.MarginLayoutParams lineViewLayout = (ViewGroup.MarginLayoutParams) lineView.getLayoutParams();
    lineViewLayout.rightMargin = (int)AppHelpers.dpToPx(rightMarginDp);
  }
}
