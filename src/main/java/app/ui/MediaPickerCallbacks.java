package app.ui;

import app.feed.AbstractPressAdapter;

import com.fenlalio.android.activities.MediaPickerActivity;
import com.fenlalio.android.activities.ReplaceMediaPickerActivity;

/**
 * Bridges the press adapter to the weakly held picker activity. When the activity is gone, each
 * answer falls back to false or -1.
 */
public final class MediaPickerCallbacks implements AbstractPressAdapter.PressStateProvider {
    public final MediaPickerDeviceFragment pickerRef;

    public MediaPickerCallbacks(MediaPickerDeviceFragment ref) {
        pickerRef = ref;
    }

    @Override
    public final boolean isActive() {
        MediaPickerActivity mediaPickerActivity = pickerRef.activityRef.get();
        // Pressing is inactive inside ReplaceMediaPickerActivity.
        return mediaPickerActivity != null && !(mediaPickerActivity instanceof ReplaceMediaPickerActivity);
    }

    @Override
    public final boolean shouldSelect(String str, String str2, boolean z) {
        MediaPickerActivity mediaPickerActivity = pickerRef.activityRef.get();
        if (mediaPickerActivity != null) {
            // str2 is not forwarded; null goes in its place.
            return mediaPickerActivity.selectMedia(str, null, z);
        }
        return false;
    }

    @Override
    public final int countFor(String str, boolean z) {
        MediaPickerActivity mediaPickerActivity = pickerRef.activityRef.get();
        if (mediaPickerActivity != null) {
            return mediaPickerActivity.getMediaPosition(str, z);
        }
        // -1 signals that there is no activity to ask.
        return -1;
    }

    @Override
    public final boolean isCountVisible(String str, boolean z) {
        MediaPickerActivity mediaPickerActivity = pickerRef.activityRef.get();
        return mediaPickerActivity != null && mediaPickerActivity.isMediaSelected(str, z);
    }
}
