package app.client.core.widget;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.WelcomeLoginView;

/**
 * Switch to create account on the welcome login form. Ignored while the form has no delegate.
 */
public final class WelcomeLoginSwitchToCreateAccountListener implements View.OnClickListener {
    public final WelcomeLoginView box;

    public WelcomeLoginSwitchToCreateAccountListener(WelcomeLoginView box) {
        this.box = box;
    }

    @Override
    public final void onClick(View view) {
        EmailAccountController delegate = WelcomeLoginView.getDelegate(box);
        if (delegate != null) {
            delegate.showCreateAccountWithEmail();
        }
    }
}
