/*
 * Handles key presses on a post alert: releasing back dismisses the dialog, calls the callbacks'
 * onCancel and consumes the key, while other keys pass on.
 */
package app.publish;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the alert closes it and cancels through the callbacks.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final PostDialogs.AlertCallbacks callbacks;

    public BackKeyListener(PostDialogs.AlertCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on an uncancelled ACTION_UP makes one back press fire once, not on both down
        // and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            dialog.dismiss();
            callbacks.onCancel();
            return true;
        }
        return false;
    }
}
