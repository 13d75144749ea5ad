/*
 * On a tap, reports the chosen choice-list model to the design listener if one is set. For a music
 * template it also marks the shared server model as ready for export.
 */
package com.fenlalio.android.controls;

import android.view.View;

import app.state.AppState;
import app.template.ChoiceItem;
import app.template.ChoiceListModel;
import app.template.MusicTemplate;

public final class AssetClickListener implements View.OnClickListener {
  public final DesignControlListener listener;
  public final ChoiceListModel model;
  public final ChoiceItem item;

  public AssetClickListener(
      final DesignControlListener listener,
      final ChoiceListModel model,
      final ChoiceItem item) {
    this.listener = listener;
    this.model = model;
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    if (listener != null) {
      this.listener.onMediaSelected(this.model);
    }

    // The export flag is only set when a server model exists; with a null server model this step
    // is skipped.
    if (item instanceof MusicTemplate && AppState.instance.serverModel != null) {
      AppState.instance.serverModel.isReadyForExport = true;
    }
  }
}
