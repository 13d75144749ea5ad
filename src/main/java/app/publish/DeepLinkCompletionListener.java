/*
 * Dialog callback that, when the pending action fires, hands the stored DeepLinkCallback to
 * DeepLinkParser.dispatchComplete. That method skips a null callback, so this listener can be
 * built without one.
 */
package app.publish;

import app.dialog.PendingDialogState;

import com.fenlalio.android.activities.DeepLinkUrlActivity;

public final class DeepLinkCompletionListener implements PendingDialogState.Callback {
    public final DeepLinkParser parser;
    public final DeepLinkParser.DeepLinkCallback listener;

    public DeepLinkCompletionListener(DeepLinkParser deepLinkParser, DeepLinkParser.DeepLinkCallback deepLinkCallback) {
        this.parser = deepLinkParser;
        this.listener = deepLinkCallback;
    }

    @Override
    public final void onAction() {
        DeepLinkParser.DeepLinkCallback listener = this.listener;
        DeepLinkParser.dispatchComplete(listener);
    }
}
