/*
 * Answers the media adapter's press-state questions by asking the host fragment's media picker
 * activity. Each method reads host.activityRef afresh. When that yields null, each falls back to a
 * neutral answer: -1 for position, false otherwise. Selection counts are shown only when the
 * activity is not a ReplaceMediaPickerActivity.
 */
package app.ui;

import com.fenlalio.android.activities.MediaPickerActivity;
import com.fenlalio.android.activities.ReplaceMediaPickerActivity;

import app.feed.AbstractPressAdapter.PressStateProvider;

public final class MediaPickerCallbacks3 implements PressStateProvider {

    public final StockMediaFragment host;

    public MediaPickerCallbacks3(StockMediaFragment host) {
        this.host = host;
    }

    @Override
    public final int countFor(String stableId, boolean stockImage) {
        MediaPickerActivity mediaPickerActivity = host.activityRef.get();
        if (mediaPickerActivity != null) {
            // The activity decides the number shown for an item, keyed by its stable id and
            // whether it is a stock image.
            return mediaPickerActivity.getMediaPosition(stableId, stockImage);
        }
        return -1;
    }

    @Override
    public final boolean isActive() {
        MediaPickerActivity mediaPickerActivity = host.activityRef.get();
        if (mediaPickerActivity != null) {
            // A replace picker counts as inactive, so numbered multi-selection is turned off
            // there.
            return !(mediaPickerActivity instanceof ReplaceMediaPickerActivity);
        }
        return false;
    }

    @Override
    public final boolean isCountVisible(String stableId, boolean stockImage) {
        MediaPickerActivity mediaPickerActivity = host.activityRef.get();
        if (mediaPickerActivity != null) {
            return mediaPickerActivity.isMediaSelected(stableId, stockImage);
        }
        return false;
    }

    @Override
    public final boolean shouldSelect(String thumbnailPath, String stableId, boolean stockImage) {
        MediaPickerActivity mediaPickerActivity = this.host.activityRef.get();
        if (mediaPickerActivity != null) {
            // The activity decides whether the selection takes effect; false is also returned when
            // the activity is gone.
            return mediaPickerActivity.selectMedia(thumbnailPath, stableId, stockImage);
        }
        return false;
    }
}
