package app.client.core.widget;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.LoginBox;

/**
 * Forgot password on the login box: shows the forgot-password form. Ignored while the form has no delegate.
 */
public final class LoginForgotPasswordListener implements View.OnClickListener {
    public final LoginBox box;

    public LoginForgotPasswordListener(LoginBox box) {
        this.box = box;
    }

    @Override
    public final void onClick(View view) {
        EmailAccountController delegate = LoginBox.getDelegate(box);
        if (delegate != null) {
            delegate.showForgotPassword();
        }
    }
}
