/*
 * Wraps the media picker's showWaitView call in a Runnable so it can be handed to anything that
 * runs Runnables.
 */
package app.listeners;

import com.fenlalio.android.activities.MediaPickerActivity;

public final class MediaPickerRunnable2 implements Runnable {

    public final MediaPickerActivity activity;

    public MediaPickerRunnable2(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showWaitView();
    }
}
