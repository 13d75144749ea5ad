/*
 * Single-button dialog listener for the notification screen that routes the outcome to the given
 * ValueCallback.
 */
package app.listeners;

import android.webkit.ValueCallback;

import com.fenlalio.android.activities.NotificationActivity;

import app.dialog.SingleButtonDialog;

public final class NotificationValueCallback implements SingleButtonDialog.ActionListener {
   private final NotificationActivity activity;
   private final ValueCallback callback;

   public NotificationValueCallback(NotificationActivity activity, ValueCallback callback) {
      this.activity = activity;
      this.callback = callback;
   }

   @Override
   public void onConfirm() {
      NotificationActivity notificationActivity = this.activity;
      ValueCallback valueCallback = this.callback;
      // Confirming hands the callback, which may be null, to sharePost.
      notificationActivity.sharePost(valueCallback);
   }

   @Override
   public void onCancel() {
      ValueCallback valueCallback = this.callback;
      // Cancelling skips sharing and reports TRUE at once. With a null callback, cancelling does
      // nothing.
      if (valueCallback != null) {
         valueCallback.onReceiveValue(Boolean.TRUE);
      }

   }
}
