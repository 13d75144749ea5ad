/*
 * Forwards a trash tap to the row's delegate with the row's current text model. A collected
 * delegate makes the tap do nothing.
 */
package com.fenlalio.android.controls;

import android.view.View;

public final class TrashClickListener implements View.OnClickListener {
  public final ContextualTextEditRow owner;

  public TrashClickListener(ContextualTextEditRow editRow) {
    this.owner = editRow;
  }

  @Override
  public final void onClick(View v) {
    ContextualTextEditRow.Delegate delegate = owner.delegate.get();
    if (delegate != null) {
      delegate.onTrash(owner.getTextModel());
    }
  }
}
