/*
 * Single-button dialog listener that ignores both confirm and cancel.
 */
package app.listeners;

import app.dialog.SingleButtonDialog;

public final class EmptyCallback2 implements SingleButtonDialog.ActionListener {
   @Override
   public final void onConfirm() {
   }

   @Override
   public final void onCancel() {
   }
}
