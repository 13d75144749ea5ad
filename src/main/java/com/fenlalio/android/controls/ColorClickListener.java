/*
 * On a tap, converts the model's color string to an int with ColorUtils.parseColorOrDefault and
 * passes it, with the model, to the design listener if one is set.
 */
package com.fenlalio.android.controls;

import android.view.View;

import app.analytics.ColorUtils;
import app.template.SolidColorModel;

public final class ColorClickListener implements View.OnClickListener {
  public final SolidColorModel model;
  public final DesignControlListener listener;

  public ColorClickListener(
      final SolidColorModel model,
      final DesignControlListener listener) {
    this.model = model;
    this.listener = listener;
  }

  @Override
  public final void onClick(View view) {
    final int defaultColor = ColorUtils.parseColorOrDefault(model.colorValue);
    if (listener != null) {
      listener.onColorSelected(defaultColor, model);
    }
  }
}
