package app.client.core.widget;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.CreateAccountBox;

/**
 * Switch to login on the create-account box. Ignored while the form has no delegate.
 */
public final class CreateAccountSwitchToLoginListener implements View.OnClickListener {
    public final CreateAccountBox box;

    public CreateAccountSwitchToLoginListener(CreateAccountBox box) {
        this.box = box;
    }

    @Override
    public final void onClick(View view) {
        EmailAccountController delegate = box.delegate;
        if (delegate != null) {
            delegate.showLoginWithEmail();
        }
    }
}
