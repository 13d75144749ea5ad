/*
 * Handles the buttons of the dialog shown when a post's status could not be confirmed. Confirming
 * fetches the post again with a new status check; cancelling or closing resets the session.
 */
package app.posting;

import app.dialog.TwoButtonDialog;
import app.editor.PostDraft;
import app.engagement.SocialPost;
import app.publish.PlatformHelper;

public final class RetryDialogListener implements TwoButtonDialog.CloseListener {
    public final ShareUploadSession session;

    public RetryDialogListener(ShareUploadSession session) {
        this.session = session;
    }

    @Override
    public final void onConfirm() {
        ShareUploadSession session = this.session;
        PostDraft post = session.post;
        // With no draft, confirming does nothing; a draft without a template passes a null post id
        // to the fetch.
        if (post != null) {
            SocialPost template = post.template;
            String postId = template != null ? template.id : null;
            PlatformHelper.fetchPost(new StatusCheckCallback(session), postId);
        }

    }

    @Override
    public final void onCancel() {
        ShareUploadSession.resetUploadState(this.session);
    }

    @Override
    public final void onClose() {
        ShareUploadSession.resetUploadState(this.session);
    }
}
