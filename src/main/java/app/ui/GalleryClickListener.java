/*
 * Click handler that starts the media picker's own import intent, but only when the activity still
 * exists and accepts media; the result returns to the activity with request code 1.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.fenlalio.android.activities.MediaPickerActivity;

public final class GalleryClickListener implements View.OnClickListener {

    public final MediaPickerCloudFragment fragment;

    public GalleryClickListener(MediaPickerCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final MediaPickerActivity activity = this.fragment.activityRef.get();
        if (activity == null || !activity.canAddMedia(false)) {
            return;
        }
        final Intent intent = activity.createImportIntent();
        activity.startActivityForResult(intent, 1);
    }
}
