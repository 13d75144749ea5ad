/*
 * Finishes a share after the output download: it shows the completion screen if the activity still
 * exists and clears the uploading flag, ignoring both arguments.
 */
package app.posting;

import app.callback2.ResultCallback;
import com.fenlalio.android.activities.ShareUploadActivity;

public final class ShareFailureCallback implements ResultCallback {
    public final ShareUploadSession session;

    public ShareFailureCallback(ShareUploadSession session) {
        this.session = session;
    }

    @Override
    public final void onResult(Exception e, Object result) {
        ShareUploadSession session = this.session;
        ShareUploadActivity activity = session.activityRef.get();
        if (activity != null) {
            activity.showCompletionOrReminder();
        }

        session.uploading = false;
    }
}
