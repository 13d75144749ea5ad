package app.publish;

import android.content.DialogInterface;

/**
 * The discard button of the alert: it cancels through the callbacks.
 */
public final class PostCancelListener implements DialogInterface.OnClickListener {
    public final PostDialogs.AlertCallbacks callbacks;

    public PostCancelListener(PostDialogs.AlertCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callbacks.onCancel();
    }
}
