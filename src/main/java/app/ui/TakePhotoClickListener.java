/*
 * Forwards a tap to the picker activity's takePhoto, passing the tapped view. When the fragment's
 * activity reference is empty, the tap does nothing.
 */
package app.ui;

import android.view.View;

import com.fenlalio.android.activities.MediaPickerActivity;

public final class TakePhotoClickListener implements View.OnClickListener {
    public final MediaPickerDeviceFragment pickerRef;

    public TakePhotoClickListener(MediaPickerDeviceFragment ref) {
        pickerRef = ref;
    }

    @Override
    public final void onClick(View view) {
        MediaPickerActivity mediaPickerActivity = pickerRef.activityRef.get();
        if (mediaPickerActivity != null) {
            mediaPickerActivity.takePhoto(view);
        }
    }
}
