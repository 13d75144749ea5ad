package app.ui;

import android.os.Bundle;

import app.callback2.ResultCallback;
import app.engagement.MediaCollection;
import app.events.EventCenter;

/**
 * Hands the loaded background media list to the open background media adapters through
 * "backgroundMediaDataLoaded". A failed load sends nothing.
 */
public final class BackgroundMediaLoadedCallback implements ResultCallback<MediaCollection> {
    @Override
    public final void onResult(Exception exception, MediaCollection result) {
        if (exception == null && result != null) {
            Bundle extras = new Bundle();
            extras.putSerializable("backgroundMediaData", result);
            EventCenter.sendWithExtras(extras, "backgroundMediaDataLoaded");
        }
    }
}
