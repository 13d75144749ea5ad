/*
 * Answers an account-switch dialog. On confirm it saves the held list of items through the
 * activity of the outer PickCompletionHandler; on decline it saves nothing and returns.
 */
package app.listeners;

import app.onboarding.AccountSwitchDialog;

import java.util.ArrayList;

public final class MediaListCallback implements AccountSwitchDialog.AccountSwitchListener {
    public final PickCompletionHandler outer;
    public final ArrayList items;

    public MediaListCallback(PickCompletionHandler pickCompletionHandler, ArrayList arrayList) {
        this.outer = pickCompletionHandler;
        this.items = arrayList;
    }

    @Override
    public final void onConfirm() {
        this.outer.activity.saveSelectedObjects(this.items);
    }

    @Override
    public final void onDecline() {
    }
}
