/*
 * Single-button dialog listener whose confirm and cancel both do nothing.
 */
package app.listeners;

import app.dialog.SingleButtonDialog;

public final class NoOpActionCallback implements SingleButtonDialog.ActionListener {
   @Override
   public final void onConfirm() {
   }

   @Override
   public final void onCancel() {
   }
}
