package app.dialog;

import app.callback2.ActionCallback;
import app.publish.PostDialogs;

/**
 * Links the dialog buttons to the pending state. Confirm opens the post details through PostDetailsCallback; cancel
 * calls onCancelled on the state's callback when one is set.
 */
public final class ConfirmActionListener implements SingleButtonDialog.ActionListener {
    public final app.dialog.PendingDialogState state;

    public ConfirmActionListener(PendingDialogState state) {
        this.state = state;
    }

    @Override
    public final void onConfirm() {
        PendingDialogState pendingState = this.state;
        PostDialogs.showDiscardDialog(new PostDetailsCallback(pendingState));
    }

    @Override
    public final void onCancel() {
        ActionCallback callback = this.state.callback;
        if (callback != null) {
            callback.onAction();
        }
    }
}
