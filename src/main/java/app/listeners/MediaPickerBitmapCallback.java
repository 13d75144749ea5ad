/*
 * Result handler for saving a picked image. It always posts a MediaPickerRefreshRunnable to the UI
 * thread. It then validates the saved file when the status is 0, or posts a runnable carrying the
 * nonzero status and the path.
 */
package app.listeners;

import android.graphics.Bitmap;

import app.publish.ImageProcessor;
import com.fenlalio.android.activities.MediaPickerActivity;

public final class MediaPickerBitmapCallback implements ImageProcessor.ImageCallback {
   public final MediaPickerActivity activity;
   public final String path;

   public MediaPickerBitmapCallback(MediaPickerActivity activity, String path) {
      this.activity = activity;
      this.path = path;
   }

   @Override
   public final void onImageSaved(int status, Bitmap bitmap) {
      MediaPickerActivity activity = this.activity;
      String path = this.path;
      activity.getClass();
      activity.runOnUiThread(new MediaPickerRefreshRunnable(activity));
      if(status == 0) {
         activity.validateMediaAsync(path);
      } else {
         activity.runOnUiThread(new MediaPickerRunnable(activity, path, status));
      }
   }
}
