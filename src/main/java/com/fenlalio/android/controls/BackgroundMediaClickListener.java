/*
 * On a tap, passes the background media model to the design listener's onBackgroundSelected; with
 * no listener the tap does nothing.
 */
package com.fenlalio.android.controls;

import android.view.View;

import app.template.BackgroundMediaControlModel;

public final class BackgroundMediaClickListener implements View.OnClickListener {
  public final DesignControlListener listener;
  public final BackgroundMediaControlModel model;

  public BackgroundMediaClickListener(
      final DesignControlListener listener,
      final BackgroundMediaControlModel model
  ) {
    this.listener = listener;
    this.model = model;
  }

  @Override
  public final void onClick(View view) {
    if (listener != null) {
      listener.onBackgroundSelected(model);
    }
  }
}
