/*
 * Forwards a click on the create-account view to its controller as onSubmit, and does nothing
 * while the view has no delegate.
 */
package app.ui2;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.WelcomeCreateAccountWithoutEmailView;

public final class CreateAccountClickListener implements View.OnClickListener {
    public final WelcomeCreateAccountWithoutEmailView view;

    public CreateAccountClickListener(WelcomeCreateAccountWithoutEmailView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The delegate is read at click time, so one set after this listener was attached is still
        // used.
        EmailAccountController delegate = view.delegate;
        if (delegate != null) {
            delegate.onSubmit();
        }
    }
}
