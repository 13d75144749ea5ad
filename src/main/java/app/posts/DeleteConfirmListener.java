/*
 * Dialog action that deletes the given post through its PostDeleter on confirm and does nothing on
 * cancel, so dismissing the dialog leaves the post untouched.
 */
package app.posts;

import app.dialog.SingleButtonDialog;
import app.engagement.SocialPost;

public final class DeleteConfirmListener implements SingleButtonDialog.ActionListener {
    public final PostDeleter deleter;
    public final SocialPost post;

    public DeleteConfirmListener(PostDeleter postDeleter, SocialPost socialPost) {
        this.deleter = postDeleter;
        this.post = socialPost;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        this.deleter.deletePost(this.post);
    }
}
