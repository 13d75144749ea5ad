/*
 * Adapts a ValueCallback to the share flow: the received value is passed, with the stored activity
 * and callback, to prepareAndShare.
 */
package app.share;

import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.share.ShareDialogHelper.ShareConfirmCallback;

public final class ShareValueCallback implements ValueCallback {
    public final InstagramShareLauncher shareHelper;
    public final AppCompatActivity activity;
    public final ShareConfirmCallback callback;

    public ShareValueCallback(InstagramShareLauncher shareHelper, AppCompatActivity activity,
                               ShareConfirmCallback callback) {
        this.shareHelper = shareHelper;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be a ShareDestination; any other type throws ClassCastException here.
        ShareDestination shareTarget = (ShareDestination) value;
        shareHelper.prepareAndShare(activity, shareTarget, callback);
    }
}
