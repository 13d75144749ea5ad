/*
 * Finishes a media selection once FileDownloader reports back. It always tries to hide the wait
 * view first. On success it updates the adapter's selection for the stored holder; on failure it
 * shows a one-button error dialog. Only the success flag is read; the path, size and duration are
 * not used.
 */
package app.ui;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.MediaPickerActivity;

import app.dialog.SingleButtonDialog;
import app.publish.FileDownloader;
import app.ui2.MediaPickerViewHolder;

public final class UploadResultCallback implements FileDownloader.DownloadCallback {
    public final MediaPickerFragment fragment;
    public final MediaPickerViewHolder item;

    public UploadResultCallback(MediaPickerFragment fragment, MediaPickerViewHolder item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onComplete(boolean success, String uploadPath, String size, double duration) {
        MediaPickerActivity activity = fragment.pickerActivity.get();
        if (activity != null) {
            activity.hideWaitView();
        }
        // Returning here means the error dialog below is reached only on failure.
        if (success) {
            fragment.adapter.updateSelection(item);
            return;
        }
        MediaPickerActivity activity2 = fragment.pickerActivity.get();
        // The dialog is shown only while the activity is still alive, through its support fragment
        // manager and with no tag.
        if (activity2 != null) {
            SingleButtonDialog singleDialog = new SingleButtonDialog();
            singleDialog.setContentWithDefaultLayout(activity2.getString(R.string.error_alert_title), activity2.getString(R.string.error_adding_photo_message), activity2.getString(R.string.ok_confirm), null);
            singleDialog.show(activity2.getSupportFragmentManager(), null);
        }
    }
}
