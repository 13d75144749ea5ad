/*
 * Reports opt-in check changes from the create-account-without-email view to its controller as
 * onEmailOptInChanged, passing the new state unchanged. With no delegate set, the change is
 * ignored.
 */
package app.ui2;

import android.widget.CompoundButton;

import app.account.EmailAccountController;

import com.fenlalio.android.views.WelcomeCreateAccountWithoutEmailView;

public final class EmailOptInCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final WelcomeCreateAccountWithoutEmailView view;

    public EmailOptInCheckListener(WelcomeCreateAccountWithoutEmailView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean value) {
        EmailAccountController delegate = view.delegate;
        if (delegate != null) {
            delegate.onEmailOptInChanged(value);
        }
    }
}
