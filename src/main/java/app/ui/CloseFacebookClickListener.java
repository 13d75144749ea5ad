/*
 * Close-button handler for the account-switch fragment. It pops the parent fragment manager's back
 * stack, then tells the owner that the user cancelled.
 */
package app.ui;

import android.view.View;

public final class CloseFacebookClickListener implements View.OnClickListener {
    public final SwitchFacebookAccountFragment owner;

    public CloseFacebookClickListener(SwitchFacebookAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getParentFragmentManager().popBackStack();
        // The cancel callback is optional. With none set, the click only pops the back stack.
        if (this.owner.onCancelCallback != null) {
            this.owner.onCancelCallback.onReceiveValue(null);
        }
    }
}
