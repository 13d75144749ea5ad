/*
 * Sends a click on the email login view to its controller as onLogin. The delegate is checked at
 * click time, and nothing happens while it is unset.
 */
package app.ui2;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.WelcomeLoginWithEmailView;

public final class LoginClickListener implements View.OnClickListener {
    public final WelcomeLoginWithEmailView view;

    public LoginClickListener(WelcomeLoginWithEmailView view) {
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
