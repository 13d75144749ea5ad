package app.client.core.widget;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.ForgotPasswordBox;

/**
 * Back to login from the forgot-password box. Ignored while the form has no delegate.
 */
public final class ForgotPasswordSwitchToLoginListener implements View.OnClickListener {
    public final ForgotPasswordBox box;

    public ForgotPasswordSwitchToLoginListener(ForgotPasswordBox box) {
        this.box = box;
    }

    @Override
    public final void onClick(View view) {
        EmailAccountController delegate = ForgotPasswordBox.getDelegate(box);
        if (delegate != null) {
            delegate.showLoginWithEmail();
        }
    }
}
