/*
 * Answers the media grid's press-state questions by delegating to the picker activity that the
 * fragment holds weakly. Each method reads the weak reference again, and returns false or -1 when
 * the activity has been collected.
 */
package app.ui;

import com.fenlalio.android.activities.MediaPickerActivity;
import com.fenlalio.android.activities.ReplaceMediaPickerActivity;

import app.feed.AbstractPressAdapter;

public final class MediaPickerCallbacks2 implements AbstractPressAdapter.PressStateProvider {
    public final MediaPickerFragment fragment;

    public MediaPickerCallbacks2(MediaPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        MediaPickerActivity activity = fragment.pickerActivity.get();
        if (activity != null) {
            // Presses are active in any picker activity except the ReplaceMediaPickerActivity
            // subtype.
            return !(activity instanceof ReplaceMediaPickerActivity);
        }
        return false;
    }

    @Override
    public boolean shouldSelect(String path, String mediaId, boolean sample) {
        MediaPickerActivity activity = fragment.pickerActivity.get();
        if (activity != null) {
            // The activity's selectMedia result decides whether the press selects the item.
            return activity.selectMedia(path, mediaId, sample);
        }
        return false;
    }

    @Override
    public int countFor(String path, boolean sample) {
        MediaPickerActivity activity = fragment.pickerActivity.get();
        if (activity != null) {
            // The count is the item's position in the activity's selection list, keyed by path and
            // the sample flag.
            return activity.getMediaPosition(path, sample);
        }
        // -1 is returned when the activity is gone, so callers must treat negative values as no
        // position.
        return -1;
    }

    @Override
    public boolean isCountVisible(String path, boolean sample) {
        MediaPickerActivity activity = fragment.pickerActivity.get();
        // With no activity, the count is hidden.
        return activity != null && activity.isMediaSelected(path, sample);
    }
}
