/*
 * Opens the device import flow through the hosting MediaPickerActivity when the gallery button is
 * tapped.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.fenlalio.android.activities.MediaPickerActivity;

public final class GalleryButtonClickListener implements View.OnClickListener {
    public final MediaPickerDeviceFragment owner;

    public GalleryButtonClickListener(MediaPickerDeviceFragment mediaPickerDeviceFragment) {
        this.owner = mediaPickerDeviceFragment;
    }

    @Override
    public final void onClick(View view) {
        MediaPickerActivity activity = owner.activityRef.get();
        // activityRef stays empty until the fragment's onActivityCreated, so taps before that, or
        // taps when canAddMedia(false) returns false, do nothing.
        if (activity != null && activity.canAddMedia(false)) {
            Intent intent = activity.createImportIntent();
            activity.startActivityForResult(intent, 1);
        }
    }
}
