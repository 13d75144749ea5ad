/*
 * Sends a click on the without-email view to its controller as onCreateAccountWithoutEmail. The
 * delegate is read at click time, and clicks are ignored while it is null.
 */
package app.ui2;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.WelcomeCreateAccountWithoutEmailView;

public final class CreateAccountWithoutEmailClickListener implements View.OnClickListener {
    public final WelcomeCreateAccountWithoutEmailView view;

    public CreateAccountWithoutEmailClickListener(WelcomeCreateAccountWithoutEmailView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        EmailAccountController delegate = view.delegate;
        if (delegate != null) {
            delegate.onCreateAccountWithoutEmail();
        }
    }
}
