package app.callbacks;

import com.fenlalio.android.alnevel.activities.ESCollectionsActivity;
import com.koushikdutta.async.future.FutureCallback;

import app.designs.SessionManager;

/**
 * Result of the music service disconnect request sent from the collections screen. On success the
 * account is fetched again, so its music connection is cleared, and the screen closes; on failure
 * the screen stays open.
 */
public final class MusicDisconnectCallback implements FutureCallback<String> {
    public final ESCollectionsActivity activity;

    public MusicDisconnectCallback(ESCollectionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted(Exception e, String result) {
        if (e == null) {
            SessionManager.getInstance().refreshAccount(null);
            activity.finish();
        }
    }
}
