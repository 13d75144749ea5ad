/*
 * Handles a second clickable element of the login-without-email view: the click goes to its
 * controller as onLogin, not onLoginWithoutEmail. It is ignored while no delegate is set.
 */
package app.ui2;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.WelcomeLoginWithoutEmailView;

public final class LoginWithoutEmailSecondaryClickListener implements View.OnClickListener {
    public final WelcomeLoginWithoutEmailView view;

    public LoginWithoutEmailSecondaryClickListener(WelcomeLoginWithoutEmailView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        EmailAccountController delegate = view.delegate;
        if (delegate != null) {
            delegate.onLogin();
        }
    }
}
