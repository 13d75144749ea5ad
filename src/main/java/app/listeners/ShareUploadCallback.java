/*
 * Handles the confirm button of a one-button dialog on the share-upload screen by saving the
 * pending post and starting the page-share flow; cancel does nothing. The weak reference decides
 * whether the screen still exists, while the strong activity field supplies its share session.
 */
package app.listeners;

import app.designs.ShareSession;
import app.dialog.SingleButtonDialog;
import app.editor.PostDraft;
import app.share2.FacebookPageAccount;
import app.share2.FacebookShareLauncher;
import app.state.AppState;

import com.fenlalio.android.activities.ShareUploadActivity;

import java.lang.ref.WeakReference;

public final class ShareUploadCallback implements SingleButtonDialog.ActionListener {
    public final ShareUploadActivity activity;
    public final WeakReference activityRef;

    public ShareUploadCallback(ShareUploadActivity shareUploadActivity, WeakReference weakReference) {
        this.activity = shareUploadActivity;
        this.activityRef = weakReference;
    }

    @Override
    public final void onConfirm() {
        ShareUploadActivity shareUploadActivity = (ShareUploadActivity) this.activityRef.get();
        // If the screen has already been collected, the confirm is dropped.
        if (shareUploadActivity != null) {
            ShareSession shareSession = this.activity.shareController;
            // picks up the post waiting in the app state before sharing it
            if ((shareSession.draft = AppState.instance.mixState) != null) {
                FacebookShareLauncher facebookShareLauncher = new FacebookShareLauncher(shareUploadActivity);
                PostDraft sharedPost = shareSession.draft;
                facebookShareLauncher.saveAndLaunch(shareUploadActivity, new FacebookPageAccount(sharedPost), null);
            }
        }
    }

    @Override
    public final void onCancel() {
    }
}
