/*
 * On a tap, sends the swatch's color string to the suggestions view's editor callback, doing
 * nothing once the weakly held callback has been collected.
 */
package com.fenlalio.android.controls;

import android.view.View;

import app.ui.EditorCallback;

public final class ColorSwatchClickListener implements View.OnClickListener {
  public final ColorSuggestionsView suggestionsView;
  public final String colorValue;

  public ColorSwatchClickListener(
      ColorSuggestionsView suggestionsView,
      String colorValue) {
    this.suggestionsView = suggestionsView;
    this.colorValue = colorValue;
  }

  @Override
  public final void onClick(View view) {
    EditorCallback callback = suggestionsView.colorPickerDelegate.get();
    if (callback != null) {
      callback.onAction(colorValue);
    }
  }
}
