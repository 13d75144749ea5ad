package com.fenlalio.android.controls;

import android.content.Intent;
import android.view.View;

import app.events.EventCenter;
import app.publish.MediaObjectsListener;
import app.template.ChoiceItem;

/** Click listener for the generic design elements in the edit view. */
public final class DesignControlClickListener implements View.OnClickListener {
  public final DesignControlListener listener;
  public final ChoiceItem item;

  public DesignControlClickListener(DesignControlListener listener, ChoiceItem item) {
    super();
    this.listener = listener;
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    // Controls bound without a listener ignore taps; ids other than the four below are ignored
    // too.
    if (this.listener == null) {
      return;
    }

    // Depending on which type of design button was tapped in the edit view, notify the listener.
    if (this.item.getId().equals("media")) {
      // Media gets no direct callback: a MediaObjectsListener wrapping the listener is built
      // first, then the active page's media objects are requested by broadcast.
      new MediaObjectsListener(this.listener);
      EventCenter.sendBroadcast(new Intent("com.fenlalio.android.requestMediaObjectsForActivePage"));
    } else if (this.item.getId().equals("text")) {
      this.listener.onTextSelected();
    } else if (this.item.getId().equals("size")) {
      this.listener.onSizeSelected();
    } else if (this.item.getId().equals("brand")) {
      this.listener.onBrandSelected();
    }
  }
}
