/*
 * Forwards a duplicate tap to the row's delegate with the row's current text model. If the
 * delegate has been collected, the tap does nothing.
 */
package com.fenlalio.android.controls;

import android.view.View;

public final class DuplicateTextClickListener implements View.OnClickListener {
  public final ContextualTextEditRow owner;

  public DuplicateTextClickListener(ContextualTextEditRow editRow) {
    this.owner = editRow;
  }

  @Override
  public final void onClick(View view) {
    ContextualTextEditRow.Delegate delegate = this.owner.delegate.get();
    if (delegate != null) {
      delegate.onDuplicate(this.owner.getTextModel());
    }
  }
}
