/*
 * Applies an integer trim progress value on the UI thread. It stores the value in the activity's
 * trim progress model, then shows that model's overall progress on the progress view, scaled by
 * 100 and truncated to an int.
 */
package app.listeners;

import com.fenlalio.android.activities.TrimmerActivity;

public final class ProgressRunnable implements Runnable{

    public final TrimmerProgressListener outer;
    public final int progress;

    public ProgressRunnable(TrimmerProgressListener outer, int progress) {

        this.outer = outer;
        this.progress = progress;
    }

    /*  ---------------------------------------------------
        RUNNABLE
        ---------------------------------------------------*/

    @Override
    public void run() {

        this.outer.activity.trimProgress.setCurrentProgress(this.progress);
        TrimmerActivity activity = this.outer.activity;
        // For example, a model progress of 0.456 becomes 45.6 and is shown as 45.
        activity.progressView.setProgress((int)(activity.trimProgress.getProgress() * 100.0F));
    }
}
