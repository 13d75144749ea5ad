/*
 * Passes a dialog button press on to the stored callback's onConfirm, whichever dialog or button
 * fired it, and does nothing when the callback is null.
 */
package app.publish;

import android.content.DialogInterface;

public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final PostDialogs.AlertCallbacks callback;

    public ButtonClickListener(PostDialogs.AlertCallbacks callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PostDialogs.AlertCallbacks callback = this.callback;
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
