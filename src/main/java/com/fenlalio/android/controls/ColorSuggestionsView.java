/*
 * A frame showing a title and a row of color swatches. Each swatch is a ColorView whose click
 * listener hands its color string to the editor callback held through a weak reference.
 * setColorPickerDelegate must be called before any swatch is tapped, because the listener reads
 * that reference without a null check.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ripl.helpers.AppHelpers;
import app.ui.EditorCallback;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ColorSuggestionsView extends FrameLayout {
  public OpenSansTextView titleView;
  public LinearLayout swatchesContainer;
  public WeakReference<EditorCallback> colorPickerDelegate;

  public ColorSuggestionsView(Context context) {
    super(context, null, 0);

    inflate(context, R.layout.view_color_suggestions, this);
    titleView = findViewById(R.id.suggested_colors_title);
    swatchesContainer = findViewById(R.id.color_swatches_container);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  /**
   * Swatches are appended, not replaced, so a second call adds to the row. Each swatch is 40dp
   * square with a 12dp right margin, sized after addView because that is when its layout params
   * exist.
   */
  public void setColors(List<String> colors) {
    for (String s : colors) {
      ColorView view = new ColorView(getContext(), null);
      view.setColor2(s);
      view.setOnClickListener(new ColorSwatchClickListener(this, s));
      swatchesContainer.addView(view);
      int size = (int)AppHelpers.dpToPx(40);
      view.getLayoutParams().width = size;
      view.getLayoutParams().height = size;
      ((MarginLayoutParams)view.getLayoutParams()).rightMargin = (int)AppHelpers.dpToPx(12);
    }
  }

  public void setColorPickerDelegate(final EditorCallback delegate) {
    this.colorPickerDelegate = new WeakReference<>(delegate);
  }
}
