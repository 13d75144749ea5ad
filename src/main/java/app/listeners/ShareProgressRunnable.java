/*
 * Runnable that shows a recording progress value on the share screen; it changes views, so it has
 * to run on the UI thread.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.ShareActivity;

public final class ShareProgressRunnable implements Runnable {
   public final ShareActivity activity;
   /**
    * Applied unchanged to the progress bar, whose own maximum sets the valid range.
    */
   public final int progress;

   public ShareProgressRunnable(ShareActivity activity, int progress) {
      this.activity = activity;
      this.progress = progress;
   }

   @Override
   public final void run() {
      // The spinner gives way to the determinate
      // recording bar.
      this.activity.waitView.setVisibility(View.GONE);
      this.activity.recordingProgressBar.setVisibility(View.VISIBLE);
      this.activity.recordingProgressBar.setProgress(this.progress);
   }
}
