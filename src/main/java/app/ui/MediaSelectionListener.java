/*
 * Handles a tap on a media item. An item that is already selected goes straight to the adapter's
 * updateSelection. An unselected item is first downloaded with FileDownloader behind the wait
 * view, and UploadResultCallback completes the selection.
 */
package app.ui;

import android.net.Uri;

import com.fenlalio.android.activities.MediaPickerActivity;

import app.feed.BrandLogoAdapter;
import app.publish.FileDownloader;
import app.social.PostReference;
import app.ui2.MediaPickerViewHolder;

public final class MediaSelectionListener implements BrandLogoAdapter.SelectionListener {

    public final MediaPickerFragment picker;

    public MediaSelectionListener(MediaPickerFragment picker) {
        this.picker = picker;
    }

    public void onMediaSelected(PostReference post, MediaPickerViewHolder holder) {
        // Selected items need no download, so the method returns right after updating the
        // selection.
        if (holder.selected) {
            picker.adapter.updateSelection(holder);
            return;
        }
        MediaPickerActivity activity = picker.pickerActivity.get();
        if (activity != null) {
            activity.showWaitView();
        }
        // The activity is read again, and the download starts only if it still exists. Otherwise
        // the tap ends with no download.
        MediaPickerActivity activity2 = picker.pickerActivity.get();
        if (activity2 != null) {
            final MediaPickerViewHolder mediaPickerViewHolder = holder;

            // The post's URL is the source and the holder's mediaId, parsed as a Uri, is the
            // target. The result arrives in UploadResultCallback bound to this picker and holder.
            new FileDownloader().download(Uri.parse(post.url), Uri.parse(mediaPickerViewHolder.mediaId), new UploadResultCallback(picker, holder), null);

        }
    }
}
