/*
 * Acts on the result of fetching a post again after an interrupted share. A missing post leads to
 * a retry dialog, and a post still in draft is reported as an interrupted send. Otherwise the
 * share is treated as done, and social videos download their output first. Nothing happens once
 * the activity is gone.
 */
package app.posting;

import androidx.fragment.app.FragmentActivity;
import app.callback2.ResultCallback;
import app.dialog.AlertBuilder;
import app.engagement.SocialPost;
import app.errors.ErrorMapper;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.ShareUploadActivity;

public final class StatusCheckCallback implements ResultCallback {
    public final ShareUploadSession session;

    public StatusCheckCallback(ShareUploadSession session) {
        this.session = session;
    }

    @Override
    public final void onResult(Exception e, Object result) {
        // Only the result is inspected; a null post leads to the retry dialog whatever the
        // exception.
        SocialPost post = (SocialPost) result;
        if (this.session.activityRef.get() != null) {
            if (post == null) {
                ShareUploadSession session = this.session;
                FragmentActivity activity = session.activityRef.get();
                if (activity != null) {
                    AlertBuilder builder = new AlertBuilder(activity);
                    builder.title = "Error";
                    builder.message = "We are having a problem confirming the status of your post.";
                    builder.confirmText = "Retry";
                    builder.declineText = "Cancel";
                    builder.listener = new RetryDialogListener(session);
                    builder.build().show(activity.getSupportFragmentManager(), null);
                }
            } else if (post.isDraft()) {
                ShareUploadSession session = this.session;
                ShareUploadActivity activity = session.activityRef.get();
                if (activity != null) {
                    activity.handleUploadFailure(ErrorMapper.errorMapFromMessage(activity.getString(R.string.failed_send_interrupted)));
                }

                session.uploading = false;
            } else {
                ShareUploadSession session = this.session;
                ShareFailureCallback callback = new ShareFailureCallback(session);
                if (session.activityRef.get() != null) {
                    // Social videos download their output first and finish through
                    // ShareFailureCallback; other posts finish here directly.
                    if (session.activityRef.get() != null ? session.post.isVideoForSocial() : false) {
                        session.downloadOutput(callback);
                    } else {
                        ShareUploadActivity activity = session.activityRef.get();
                        if (activity != null) {
                            activity.showCompletionOrReminder();
                        }

                        session.uploading = false;
                    }
                }
            }

        }
    }
}
