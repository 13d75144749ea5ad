/*
 * Answers the picker adapter's press-state questions by asking the picker activity that the device
 * fragment holds through activityRef. Each method reads the reference afresh. When the activity is
 * gone, each returns a neutral answer, false or -1, so a callback that arrives after the activity
 * is released changes nothing.
 */
package app.ui;

import app.feed.AbstractPressAdapter;

import com.fenlalio.android.activities.MediaPickerActivity;
import com.fenlalio.android.activities.ReplaceMediaPickerActivity;

public final class MediaPickerCallbacks implements AbstractPressAdapter.PressStateProvider {
    public final MediaPickerDeviceFragment pickerRef;

    public MediaPickerCallbacks(MediaPickerDeviceFragment ref) {
        pickerRef = ref;
    }

    @Override
    public final boolean isActive() {
        MediaPickerActivity mediaPickerActivity = pickerRef.activityRef.get();
        // Active only while the activity exists and is not a ReplaceMediaPickerActivity, so the
        // replace flow never reports active here.
        return mediaPickerActivity != null && !(mediaPickerActivity instanceof ReplaceMediaPickerActivity);
    }

    @Override
    public final boolean shouldSelect(String mediaPath, String mediaId, boolean isVideo) {
        MediaPickerActivity mediaPickerActivity = pickerRef.activityRef.get();
        if (mediaPickerActivity != null) {
            // mediaId is not forwarded; null goes in its place.
            return mediaPickerActivity.selectMedia(mediaPath, null, isVideo);
        }
        return false;
    }

    @Override
    public final int countFor(String mediaId, boolean isVideo) {
        MediaPickerActivity mediaPickerActivity = pickerRef.activityRef.get();
        if (mediaPickerActivity != null) {
            return mediaPickerActivity.getMediaPosition(mediaId, isVideo);
        }
        // -1 means there is no position, used when no activity is available.
        return -1;
    }

    @Override
    public final boolean isCountVisible(String mediaId, boolean isVideo) {
        MediaPickerActivity mediaPickerActivity = pickerRef.activityRef.get();
        // The count is visible only while the activity exists and reports this media as selected.
        return mediaPickerActivity != null && mediaPickerActivity.isMediaSelected(mediaId, isVideo);
    }
}
