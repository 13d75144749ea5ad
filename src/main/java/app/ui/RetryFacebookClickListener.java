/*
 * Retry handler for the account-switch screen. It pops the parent back stack, then calls the
 * owner's success callback if one is set, where close calls the cancel callback.
 */
package app.ui;

import android.view.View;

public final class RetryFacebookClickListener implements View.OnClickListener {
    public final SwitchFacebookAccountFragment owner;

    public RetryFacebookClickListener(SwitchFacebookAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getParentFragmentManager().popBackStack();
        if (owner.onSuccessCallback != null) {
            owner.onSuccessCallback.onReceiveValue(null);
        }
    }
}
