/*
 * Welcome-screen email login form that inflates its layout, gives the typed email and password to
 * EmailLoginFormView callers, and wires the forgot-password and create-account links to listener
 * classes that receive this view. setup runs from every constructor, so the fields are set before
 * the getters run. The controller sits in the public delegate field, and listeners reach it
 * through the static getDelegate.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.account.EmailAccountController;
import app.ui2.EmailLoginFormView;
import app.client.core.widget.WelcomeLoginForgotPasswordListener;
import app.client.core.widget.WelcomeLoginSwitchToCreateAccountListener;

public class WelcomeLoginView extends EmailLoginFormView {

    public EditText emailField, passwordField;
    public EmailAccountController delegate;

    public WelcomeLoginView(Context context) {
        super(context);
        setup(context);
    }

    public WelcomeLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public WelcomeLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    public WelcomeLoginView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context);
    }

    // Gives the click listener classes access to the delegate.
    public static EmailAccountController getDelegate(WelcomeLoginView view) {
        return view.delegate;
    }

    @Override
    public String getEmail() {
        // Returns the untrimmed email text, or an empty string when the field is blank.
        return emailField.getText().toString();
    }

    @Override
    public String getPassword() {
        // Returns the password exactly as typed.
        return passwordField.getText().toString();
    }

    @Override
    public void setDelegate(EmailAccountController delegate) {
        // Only stores the controller; listeners read it later through getDelegate.
        this.delegate = delegate;
    }

    /**
     * The welcome_login_view layout must contain every id used here; a missing link view returns
     * null, and setting its listener would throw.
     */
    public void setup(Context context) {
        inflate(context, R.layout.welcome_login_view, this);
        emailField = findViewById(R.id.email_address);
        passwordField = findViewById(R.id.password);

        TextView forgotPasswordTextView = findViewById(R.id.forgot_password);
        forgotPasswordTextView.setOnClickListener(new WelcomeLoginForgotPasswordListener(this));

        TextView switchToCreate = findViewById(R.id.switch_to_create_account);
        switchToCreate.setOnClickListener(new WelcomeLoginSwitchToCreateAccountListener(this));
    }
}
