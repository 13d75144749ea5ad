/*
 * Bridges a ValueCallback to FacebookShareLauncher. When a value arrives, it is cast to
 * FacebookPageAccount and passed to saveAndLaunch together with the stored activity and confirm
 * callback.
 */
package app.share2;

import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.share.ShareDialogHelper;

import com.fenlalio.android.activities.NotificationActivity;

public final class AccountValueCallback implements ValueCallback {
    public final AppCompatActivity activity;
    public final FacebookShareLauncher handler;
    public final ShareDialogHelper.ShareConfirmCallback callback;

    public AccountValueCallback(FacebookShareLauncher handler, NotificationActivity activity, ShareDialogHelper.ShareConfirmCallback callback) {
        this.handler = handler;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be a FacebookPageAccount; any other type throws ClassCastException here.
        FacebookPageAccount account = (FacebookPageAccount) value;
        handler.saveAndLaunch(activity, account, callback);
    }
}
