package com.fenlalio.android.activities;

import app.share.ShareDialogHelper;

public final class NotificationFinishCallback implements ShareDialogHelper.ShareConfirmCallback {
    public final NotificationActivity.FinishHandler owner;

    public NotificationFinishCallback(NotificationActivity.FinishHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirmResult(boolean confirmed) {
        owner.activity.finish();
    }
}
