/*
 * Backs out a failed media pick: it removes the photo at the given path from the selected-media
 * tray, then shows the unable-to-add error for the given position.
 */
package app.listeners;

import com.fenlalio.android.activities.MediaPickerActivity;

public final class MediaPickerRunnable implements Runnable {
    public final MediaPickerActivity activity;
    public final String path;
    public final int position;

    public MediaPickerRunnable(MediaPickerActivity mediaPickerActivity, String path, int position) {
        this.activity = mediaPickerActivity;
        this.path = path;
        this.position = position;
    }

    @Override
    public final void run() {
        this.activity.selectedMediaTray.removePhoto(this.path);
        this.activity.showUnableToAddError(this.position);
    }
}
