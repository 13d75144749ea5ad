package app.analytics;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;

/**
 * Reports the outcome of the request that adds the app to a Facebook group. As in
 * SocialAccountSync, a thrown error and a response with no body both count as failure.
 */
public final class FacebookGroupAddCallback implements FutureCallback {
    public final SocialAccountSync sync;
    public final SocialAccountSync.SyncListener listener;

    public FacebookGroupAddCallback(SocialAccountSync sync, SocialAccountSync.SyncListener listener) {
        this.sync = sync;
        this.listener = listener;
    }

    @Override
    public final void onCompleted(Exception e, Object r) {
        Response result = (Response) r;
        boolean worked = e == null && result != null && result.getResult() != null;
        if (listener != null) {
            listener.onSynced(worked);
        }
    }
}
