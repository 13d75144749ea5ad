/*
 * Closes the keyboard through InputMethodManager with the view's own window token and no flags,
 * and only then calls onCreateAccountRequested. Any screen the controller opens therefore starts
 * with the keyboard hidden.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenlalio.android.views.WelcomeCreateAccountWithoutEmailView;

/**
 * Click listener that hides the keyboard before handing the click to the view's delegate
 */
public final class HideKeyboardCreateAccountListener implements View.OnClickListener {
    public final WelcomeCreateAccountWithoutEmailView view;

    public HideKeyboardCreateAccountListener(WelcomeCreateAccountWithoutEmailView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        WelcomeCreateAccountWithoutEmailView view = this.view;
        int secondsNotShowing = WelcomeCreateAccountWithoutEmailView.placeholderFlag;
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // There is no null check here, so the view's delegate must be set before this listener can
        // be clicked.
        view.delegate.onCreateAccountRequested();
    }
}
