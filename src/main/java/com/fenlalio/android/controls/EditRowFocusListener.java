/*
 * Forwards each focus change of the row's input to its delegate. It does nothing when no delegate
 * was set or when the referenced delegate has been collected.
 */
package com.fenlalio.android.controls;

import android.view.View;

public final class EditRowFocusListener implements View.OnFocusChangeListener {
  public final ContextualTextEditRow editRow;

  public EditRowFocusListener(ContextualTextEditRow editRow) {
    this.editRow = editRow;
  }

  @Override
  public final void onFocusChange(View view, boolean focused) {
    if (this.editRow.delegate != null) {
      ContextualTextEditRow.Delegate delegate = this.editRow.delegate.get();
      if (delegate != null) {
        delegate.onEditFocusChanged(focused);
      }
    }
  }
}
