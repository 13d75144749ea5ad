/*
 * Runnable that hides the media picker's wait view. It is posted to the UI thread once an image
 * has been saved.
 */
package app.listeners;

import com.fenlalio.android.activities.MediaPickerActivity;

public final class MediaPickerRefreshRunnable implements Runnable {
    public final MediaPickerActivity activity;

    public MediaPickerRefreshRunnable(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.hideWaitView();
    }
}
