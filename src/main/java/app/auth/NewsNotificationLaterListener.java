/*
 * Listener for the single-button follow-up dialog. Confirm and cancel both mark the
 * news-notification warmup completed through the held helper, so any answer ends the warmup.
 */
package app.auth;

import app.dialog.SingleButtonDialog;

public final class NewsNotificationLaterListener implements SingleButtonDialog.ActionListener {
    public final NewsNotificationHelper helper;

    public NewsNotificationLaterListener(NewsNotificationHelper helper) {
        this.helper = helper;
    }

    @Override // app.dialog.SingleButtonDialog.ActionListener
    public final void onConfirm() {
        NewsNotificationHelper.markWarmupCompleted(this.helper);
    }

    @Override // app.dialog.SingleButtonDialog.ActionListener
    public final void onCancel() {
        NewsNotificationHelper.markWarmupCompleted(this.helper);
    }
}
