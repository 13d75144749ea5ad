/*
 * Opens the stylize panel for the row's text. It records two post events and then passes the text
 * model to the delegate.
 */
package com.fenlalio.android.controls;

import android.view.View;

import app.state.AppState;

import org.json.JSONObject;

public final class StylizeTextClickListener implements View.OnClickListener {
  public final ContextualTextEditRow owner;

  public StylizeTextClickListener(ContextualTextEditRow editRow) {
    this.owner = editRow;
  }

  @Override
  public final void onClick(View view) {
    ContextualTextEditRow.Delegate delegate = this.owner.delegate.get();
    // Events are tracked only when a delegate is present. The second event is sent with null
    // properties instead of an empty object.
    if (delegate != null){
      AppState appState = AppState.instance;
      appState.getPostModel().trackPostEvent(appState.serverModel, "textPropertiesOpened", new JSONObject());
      appState = AppState.instance;
      appState.getPostModel().trackPostEvent(appState.serverModel, "stylizeTextPanelOpened", null);
      delegate.onStylizeText(this.owner.getTextModel());
    }
  }
}
