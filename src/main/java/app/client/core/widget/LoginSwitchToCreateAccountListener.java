package app.client.core.widget;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.LoginBox;

/**
 * Switch to create account on the login box. Ignored while the form has no delegate.
 */
public final class LoginSwitchToCreateAccountListener implements View.OnClickListener {
    public final LoginBox box;

    public LoginSwitchToCreateAccountListener(LoginBox box) {
        this.box = box;
    }

    @Override
    public final void onClick(View view) {
        EmailAccountController delegate = LoginBox.getDelegate(box);
        if (delegate != null) {
            delegate.showCreateAccountWithEmail();
        }
    }
}
