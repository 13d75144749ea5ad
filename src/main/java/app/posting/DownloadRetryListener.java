/*
 * Handles the buttons of the download-failure dialog: confirming retries the session's output
 * download with the same callback, while cancelling or closing resets the session's upload state
 * and notifies the activity.
 */
package app.posting;

import app.callback2.ResultCallback;
import app.dialog.TwoButtonDialog;

public final class DownloadRetryListener implements TwoButtonDialog.CloseListener {
    public final ShareUploadSession session;
    public final ResultCallback callback;

    public DownloadRetryListener(ShareUploadSession session, ResultCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public final void onConfirm() {
        this.session.downloadOutput(this.callback);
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
