package app.client.core.widget;

import android.view.View;

import com.fenlalio.android.views.WelcomeCreateAccountView;

/**
 * Back on the welcome create-account form: hides the keyboard and tells the delegate.
 */
public final class WelcomeCreateAccountBackListener implements View.OnClickListener {
    public final WelcomeCreateAccountView view;

    public WelcomeCreateAccountBackListener(WelcomeCreateAccountView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        WelcomeCreateAccountView.hideKeyboardAndSubmit(this.view);
    }
}
