/*
 * Runnable that notifies the media picker's current fragment, if the reference still holds one,
 * and then refreshes the selection title; the title updates even with no fragment.
 */
package app.listeners;

import app.callback2.VoidCallback;
import com.fenlalio.android.activities.MediaPickerActivity;

public final class MediaPickerUpdateTask implements Runnable {
   public final MediaPickerActivity activity;

   public MediaPickerUpdateTask(MediaPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      VoidCallback callback = this.activity.currentFragmentRef.get();
      if(callback != null) {
         callback.onEvent();
      }

      this.activity.updateSelectionTitle();
   }
}
