/*
 * Passes a declined share confirmation to the NotificationActivity's pending result callback as
 * false. A confirmed result, or a missing pending callback, does nothing here.
 */
package com.fenlalio.android.activities;

import android.webkit.ValueCallback;

import app.share.ShareDialogHelper;

public final class NotificationDismissCallback implements ShareDialogHelper.ShareConfirmCallback {
    public final NotificationActivity owner;

    public NotificationDismissCallback(NotificationActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirmResult(boolean confirmed) {
        ValueCallback<Boolean> pendingCallback = owner.resultCallback;
        if (pendingCallback != null && !confirmed) {
            pendingCallback.onReceiveValue(Boolean.FALSE);
        }
    }
}
