/*
 * Adapts a two-button dialog to a ValueCallback. Only the confirm button acts, by passing null to
 * the callback; cancel and close are ignored.
 */
package app.social;

import android.webkit.ValueCallback;

import app.dialog.TwoButtonDialog;

public final class DialogCallbackListener
implements TwoButtonDialog.CloseListener {

    public DialogCallbackListener(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        // When no callback was given, confirming does nothing.
        if (this.callback != null) {
            this.callback.onReceiveValue((Object)null);
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onClose() {
    }

    public final ValueCallback callback;
}
