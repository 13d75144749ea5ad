/*
 * Forwards a click on the email login view to its controller as onLoginWithEmail, ignoring the
 * click while no delegate is set.
 */
package app.ui2;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.WelcomeLoginWithEmailView;

public final class LoginWithEmailClickListener implements View.OnClickListener {
    public final WelcomeLoginWithEmailView view;

    public LoginWithEmailClickListener(WelcomeLoginWithEmailView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        EmailAccountController delegate = view.delegate;
        if (delegate != null) {
            delegate.onLoginWithEmail();
        }
    }
}
