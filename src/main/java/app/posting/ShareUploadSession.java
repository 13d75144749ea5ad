/*
 * Holds the state of one share upload screen: the draft being posted, a weak reference to the
 * activity so pending callbacks do not keep it alive, and an uploading flag that callbacks clear
 * when the flow ends. downloadOutput copies the post's media to a temporary location. It then
 * either hands the updated draft to a callback or, on failure, offers a retry dialog whose
 * listener calls back into this session.
 */
package app.posting;

import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import app.analytics.AnalyticsTracker;
import app.analytics.FileUtils;
import app.callback2.ResultCallback;
import app.dialog.AlertBuilder;
import app.editor.PostDraft;
import app.publish.FileDownloader;
import com.fenlalio.android.activities.ShareUploadActivity;
import java.io.File;
import java.lang.ref.WeakReference;

public final class ShareUploadSession {
    public PostDraft post;
    public WeakReference<ShareUploadActivity> activityRef;
    public boolean uploading = false;

    public ShareUploadSession(ShareUploadActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Static so that dialog listeners can end the flow; it notifies the activity only if it is
     * still alive, but clears the flag in either case.
     */
    public static void resetUploadState(ShareUploadSession session) {
        ShareUploadActivity activity = session.activityRef.get();
        if (activity != null) {
            activity.onShareFinished();
        }

        session.uploading = false;
    }

    public final void downloadOutput(final ResultCallback<PostDraft> callback) {
        // Nothing starts once the activity is gone, and the callback is not invoked in that case.
        if (this.activityRef.get() == null) {
            return;
        }

        new FileUtils();
        final Uri tmpUri = FileUtils.copyToTmp(this.post.mediaUri);
        FileDownloader.DownloadCallback downloadCallback = new FileDownloader.DownloadCallback() {
            @Override
            public final void onComplete(boolean success, String error, String path, double duration) {
                if (success) {
                    AnalyticsTracker tracker = new AnalyticsTracker();
                    new FileUtils();
                    tracker.trackMediaDownloadSucceeded("Video", duration, path != null ? new File(path).length() : 0L);
                    PostDraft post = ShareUploadSession.this.post;
                    // The downloaded copy at the temporary URI becomes the draft's thumbnail URI
                    // before the callback sees the draft.
                    post.thumbnailUri = tmpUri;
                    ResultCallback resultCallback = callback;
                    if (resultCallback != null) {
                        resultCallback.onResult(null, post);
                    }
                } else if (ShareUploadSession.this.activityRef.get() != null) {
                    ShareUploadSession session = ShareUploadSession.this;
                    ResultCallback resultCallback = callback;
                    FragmentActivity activity = session.activityRef.get();
                    if (activity != null) {
                        DownloadRetryListener listener = new DownloadRetryListener(session, resultCallback);
                        AlertBuilder alert = new AlertBuilder(activity);
                        alert.title = "Error";
                        alert.message = "We are having a problem downloading the output media of your post.";
                        alert.confirmText = "Retry";
                        alert.declineText = "Cancel";
                        alert.listener = listener;
                        alert.build().show(activity.getSupportFragmentManager(), null);
                    }

                }

            }
        };
        new FileDownloader();
        // No progress callback is passed, so this download reports only completion.
        FileDownloader.download(this.post.mediaUri, tmpUri, downloadCallback, null);
    }
}
