/*
 * Single-button dialog listener for the share screen: confirming runs
 * ShareActivity.checkStorageThenUpload, and cancelling does nothing.
 */
package app.listeners;

import app.dialog.SingleButtonDialog;
import com.fenlalio.android.activities.ShareActivity;

public final class ShareActivityCallback implements SingleButtonDialog.ActionListener {
   public final ShareActivity activity;

   public ShareActivityCallback(ShareActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onConfirm() {
      ShareActivity.checkStorageThenUpload(this.activity);
   }
}
