/*
 * Confirm-result callback that launches a Facebook share for the stored account and label only
 * when the result is true. It then forwards the result to an optional outer callback.
 */
package app.share2;

import androidx.appcompat.app.AppCompatActivity;

import app.share.ShareDialogHelper;

public final class PageConnectCallback implements ShareDialogHelper.ShareConfirmCallback {
    public final AppCompatActivity activity;
    public final FacebookShareLauncher handler;
    public final FacebookPageAccount account;
    public final String label;
    public final ShareDialogHelper.ShareConfirmCallback callback;

    public PageConnectCallback(FacebookShareLauncher handler, AppCompatActivity activity, FacebookPageAccount account, String label, ShareDialogHelper.ShareConfirmCallback callback) {
        this.handler = handler;
        this.activity = activity;
        this.account = account;
        this.label = label;
        this.callback = callback;
    }

    @Override
    public final void onConfirmResult(boolean value) {
        if (value) {
            handler.launchFacebookShare(activity, account, label);
        }
        // The outer callback hears both true and false results, after any launch has already been
        // started; when it is null, nobody else is told.
        if (callback != null) {
            callback.onConfirmResult(value);
        }
    }
}
