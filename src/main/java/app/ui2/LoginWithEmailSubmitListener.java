/*
 * Submits the email login form. When the view has a controller, it closes the keyboard for the
 * view's window and then calls onSubmit; with no controller, it neither hides the keyboard nor
 * submits.
 */
package app.ui2;

import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenlalio.android.views.WelcomeLoginWithEmailView;

public final class LoginWithEmailSubmitListener implements View.OnClickListener {
    public final WelcomeLoginWithEmailView view;

    public LoginWithEmailSubmitListener(WelcomeLoginWithEmailView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        WelcomeLoginWithEmailView loginView = view;
        if (loginView.delegate != null) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE, so this cast yields the
            // InputMethodManager.
            InputMethodManager inputManager = (InputMethodManager) loginView.getContext().getSystemService("input_method");
            IBinder windowToken = loginView.getWindowToken();
            int flags = 0;
            inputManager.hideSoftInputFromWindow(windowToken, flags);
            loginView.delegate.onSubmit();
        }
    }
}
