/*
 * Forwards a click on the login-without-email view to its controller as onLoginWithoutEmail. The
 * delegate is read at click time, and the click is dropped if it is null.
 */
package app.ui2;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.WelcomeLoginWithoutEmailView;

public final class LoginWithoutEmailClickListener implements View.OnClickListener {
    public final WelcomeLoginWithoutEmailView view;

    public LoginWithoutEmailClickListener(WelcomeLoginWithoutEmailView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        EmailAccountController delegate = view.delegate;
        if (delegate != null) {
            delegate.onLoginWithoutEmail();
        }
    }
}
