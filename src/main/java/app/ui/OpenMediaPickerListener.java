/*
 * Click handler that switches the owner's MediaPickerActivity to the MediaPickerDeviceFragment
 * tab; when the activity reference returns null it does nothing.
 */
package app.ui;

import android.view.View;

import com.fenlalio.android.activities.MediaPickerActivity;

public final class OpenMediaPickerListener implements View.OnClickListener {
    public final MediaPickerFragment owner;

    public OpenMediaPickerListener(final MediaPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        MediaPickerActivity activity = this.owner.pickerActivity.get();
        if (activity != null) {
            activity.switchTab(MediaPickerDeviceFragment.class);
        }
    }
}
