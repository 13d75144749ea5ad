/*
 * Password-reset form with one email field and a link back to login. Unlike the sibling forms, it
 * inflates directly in the four-argument constructor, and every other constructor chains to it
 * with null attributes and zero styles. emailView is final because that constructor assigns it
 * exactly once. refresh hides the soft keyboard, and the controller is reached through the
 * delegate field or the static accessor.
 */
package com.fenlalio.android.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.account.EmailAccountController;
import app.ui2.EmailSelectionView;
import app.client.core.widget.ForgotPasswordSwitchToLoginListener;

public class ForgotPasswordBox extends EmailSelectionView {
    public final TextView emailView;
    public EmailAccountController delegate;

    public ForgotPasswordBox(Context context) {
        // Chaining means the inflation and listener setup happen once, whichever constructor the
        // framework uses.
        this(context, null, 0, 0);
    }

    public ForgotPasswordBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public ForgotPasswordBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ForgotPasswordBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(context, R.layout.forgot_password_box, this);
        emailView = findViewById(R.id.email_address);

        TextView switchToLogin = findViewById(R.id.switch_to_login);
        switchToLogin.setOnClickListener(new ForgotPasswordSwitchToLoginListener(this));
    }

    // Gives the click listener classes access to the delegate.
    public static EmailAccountController getDelegate(ForgotPasswordBox box) {
        return box.delegate;
    }

    @Override
    public String getEmail() {
        // Returns the untrimmed field text, or an empty string when the field is blank.
        return emailView.getText().toString();
    }

    @Override
    public void setDelegate(EmailAccountController delegate) {
        this.delegate = delegate;
    }

    @Override
    public void refresh() {
        InputMethodManager inputMethodManager = (InputMethodManager) ((Activity) getContext()).getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(emailView.getWindowToken(), 0);
    }
}
