package app.listeners;

import com.fenlalio.android.activities.ShareActivity;

public final class ShareProgressRunnable implements Runnable {
   public final ShareActivity activity;
   public final int progress;

   public ShareProgressRunnable(ShareActivity activity, int progress) {
      this.activity = activity;
      this.progress = progress;
   }

   @Override
   public final void run() {
      // 8 is View.GONE and 0 is View.VISIBLE, so the spinner gives way to the determinate
      // recording bar.
      this.activity.waitView.setVisibility(8);
      this.activity.recordingProgressBar.setVisibility(0);
      this.activity.recordingProgressBar.setProgress(this.progress);
   }
}
