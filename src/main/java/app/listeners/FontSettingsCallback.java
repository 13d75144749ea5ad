/*
 * Two-button dialog listener for font settings: confirming clears the primary font and then the
 * secondary font, passing null to each, while cancelling or closing leaves both unchanged.
 */
package app.listeners;

import com.fenlalio.android.activities.FontSettingsActivity;

import app.dialog.TwoButtonDialog;

public final class FontSettingsCallback implements TwoButtonDialog.CloseListener {
   private final FontSettingsActivity activity;

   public FontSettingsCallback(FontSettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onConfirm() {
      this.activity.onPrimaryFontCleared(null);
      this.activity.onSecondaryFontCleared(null);
   }

   @Override
   public void onCancel() {
   }

   @Override
   public void onClose() {
   }
}
