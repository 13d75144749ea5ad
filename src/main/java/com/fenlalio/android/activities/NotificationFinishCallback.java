/*
 * Finishes the owning NotificationActivity as soon as any value arrives; the Boolean itself is not
 * examined.
 */
package com.fenlalio.android.activities;

import android.webkit.ValueCallback;

public final class NotificationFinishCallback implements ValueCallback<Boolean> {
    public final NotificationActivity owner;

    public NotificationFinishCallback(NotificationActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Boolean confirmed) {
        owner.finish();
    }
}
