package app.client.core.widget;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.WelcomeCreateAccountView;

/**
 * Switch to login on the welcome create-account form. Ignored while the form has no delegate.
 */
public final class WelcomeCreateAccountSwitchToLoginListener implements View.OnClickListener {
    public final WelcomeCreateAccountView box;

    public WelcomeCreateAccountSwitchToLoginListener(WelcomeCreateAccountView box) {
        this.box = box;
    }

    @Override
    public final void onClick(View view) {
        EmailAccountController delegate = WelcomeCreateAccountView.getDelegate(box);
        if (delegate != null) {
            delegate.showLoginWithEmail();
        }
    }
}
