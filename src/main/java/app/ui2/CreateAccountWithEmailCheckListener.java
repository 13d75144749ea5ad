/*
 * Passes the checked state of the email opt-in control to the create-with-email view's controller
 * as onEmailOptInChanged. Changes made while no delegate is set are dropped and not replayed
 * later.
 */
package app.ui2;

import android.widget.CompoundButton;

import app.account.EmailAccountController;

import com.fenlalio.android.views.WelcomeCreateAccountWithEmailView;

public final class CreateAccountWithEmailCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final WelcomeCreateAccountWithEmailView view;

    public CreateAccountWithEmailCheckListener(WelcomeCreateAccountWithEmailView view) {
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
