/*
 * Finishes a stock photo download: it reaches the picker through the fragment's weak activity
 * reference, then selects the downloaded file or shows the stock photo error.
 */
package app.ui;

import app.media.MediaItem;
import app.publish.FileDownloader;
import app.social.StockMediaConstants;

import com.fenlalio.android.activities.MediaPickerActivity;

/**
 * After a stock photo is downloaded to the item's target path, selects it in the picker; a failed
 * download shows the photo error.
 */
public final class StockPhotoDownloadCallback implements FileDownloader.DownloadCallback {
    public final StockMediaFragment fragment;
    public final MediaItem item;

    public StockPhotoDownloadCallback(StockMediaFragment fragment, MediaItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onComplete(final boolean success, String error, String path, double timeTaken) {
        // The picker may have been destroyed while the download ran; the result is then dropped.
        final MediaPickerActivity activity = fragment.activityRef.get();
        if (activity == null) {
            return;
        }
        // Selection and error display touch views, so they run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    // The item's target path is passed for both path arguments, so the
                    // downloader's path argument is not used.
                    activity.selectMedia(item.targetPath, item.targetPath, false);
                } else {
                    activity.showAddMediaError(StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO);
                }
            }
        });
    }
}
