/*
 * Dialog callback for the editor's watermark choice. Confirming opens the logo picker, cancelling
 * turns off the mix's watermark and sends a watermark-hidden event, and closing does nothing.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;

import app.dialog.TwoButtonDialog;
import app.events.EventCenter;
import app.publish.StoragePermissions;
import com.fenlalio.android.activities.EditActivity;
import com.fenlalio.android.activities.WatermarkPickerActivity;

public final class EditActivityCallback implements TwoButtonDialog.CloseListener {
   public final EditActivity activity;

   public EditActivityCallback(EditActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onConfirm() {
      EditActivity activity = this.activity;
      activity.getClass();
      StoragePermissions permissions = new StoragePermissions();
      // Without storage permission, confirming only requests it, and the picker is not opened on
      // this tap.
      if (!StoragePermissions.hasStoragePermissions()) {
         permissions.requestStoragePermissions(activity, 0);
      } else {
         Intent intent = new Intent(activity, WatermarkPickerActivity.class);
         // The picker is opened with pickingLogo true and processImagesForMixModel false, and its
         // result returns under request code 1.
         intent.putExtra("processImagesForMixModel", false);
         intent.putExtra("pickingLogo", true);
         activity.startActivityForResult(intent, 1);
      }
   }

   @Override
   public final void onCancel() {
      EditActivity activity = this.activity;
      activity.getMixModel().hasWatermark = false;
      Bundle bundle = new Bundle();
      bundle.putBoolean("watermarkWasHidden", true);
      EventCenter.sendWithExtras(bundle, "com.fenlalio.android.watermarkManipulatedEvent");
   }

   @Override
   public final void onClose() {
   }
}
