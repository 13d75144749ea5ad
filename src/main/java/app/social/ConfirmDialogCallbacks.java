/*
 * Adapts a two-button dialog's close events to two optional ValueCallbacks. The callback matching
 * the pressed button receives null as its value, and closing alone triggers neither.
 */
package app.social;

import android.webkit.ValueCallback;

import app.dialog.TwoButtonDialog;

public final class ConfirmDialogCallbacks implements TwoButtonDialog.CloseListener {
   public final ValueCallback confirmCallback;
   public final ValueCallback declineCallback;

   public ConfirmDialogCallbacks(ValueCallback confirmCallback, ValueCallback declineCallback) {
      this.confirmCallback = confirmCallback;
      this.declineCallback = declineCallback;
   }

   @Override
   public final void onClose() {
   }

   @Override
   public final void onConfirm() {
      // Either callback may be null, and then that button press does nothing here.
      ValueCallback callback = this.confirmCallback;
      if(callback != null) {
         callback.onReceiveValue((Object)null);
      }

   }

   @Override
   public final void onCancel() {
      ValueCallback callback = this.declineCallback;
      if(callback != null) {
         callback.onReceiveValue((Object)null);
      }

   }
}
