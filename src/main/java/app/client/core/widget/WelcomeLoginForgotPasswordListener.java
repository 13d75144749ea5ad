package app.client.core.widget;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.WelcomeLoginView;

/**
 * Forgot password on the welcome login form. Ignored while the form has no delegate.
 */
public final class WelcomeLoginForgotPasswordListener implements View.OnClickListener {
    public final WelcomeLoginView box;

    public WelcomeLoginForgotPasswordListener(WelcomeLoginView box) {
        this.box = box;
    }

    @Override
    public final void onClick(View view) {
        EmailAccountController delegate = WelcomeLoginView.getDelegate(box);
        if (delegate != null) {
            delegate.showForgotPassword();
        }
    }
}
