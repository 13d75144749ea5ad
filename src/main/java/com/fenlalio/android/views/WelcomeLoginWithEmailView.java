/*
 * An email login form. setup inflates the layout, shows the app version, finds the email and
 * password fields, and attaches app.ui2 listeners, each given this view, to the forgot-password
 * link, the switch-to-create-account link and the back button. getEmail and getPassword read the
 * fields when called, and the delegate is only stored here.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import app.publish.AppVersion;

import com.fenlalio.android.R;

import app.account.EmailAccountController;

import app.ui2.EmailLoginFormView;
import app.ui2.LoginClickListener;
import app.ui2.LoginWithEmailClickListener;
import app.ui2.LoginWithEmailSubmitListener;

public class WelcomeLoginWithEmailView extends EmailLoginFormView {
    public EmailAccountController delegate;
    public TextView backButton;
    public EditText emailAddressField;
    public EditText passwordField;

    public WelcomeLoginWithEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public void setup(Context context) {
        inflate(context, R.layout.welcome_login_with_email_view, this);
        ((TextView) findViewById(R.id.version_number)).setText(String.format(context.getString(R.string.login_version_format), new Object[]{AppVersion.getVersionLabel(context)}));
        this.emailAddressField = (EditText) findViewById(R.id.email_address);
        this.passwordField = (EditText) findViewById(R.id.password);
        ((TextView) findViewById(R.id.forgot_password)).setOnClickListener(new LoginWithEmailClickListener(this));
        findViewById(R.id.switch_to_create_account).setOnClickListener(new LoginClickListener(this));
        this.backButton = (TextView) findViewById(R.id.back_button);
        this.backButton.setContentDescription(getContext().getString(R.string.aid_content_description_log_in_with_email_back_button));
        this.backButton.setOnClickListener(new LoginWithEmailSubmitListener(this));
    }

    @Override
    public String getEmail() {
        // Returns the raw field text without trimming, so an empty field gives "".
        return this.emailAddressField.getText().toString();
    }

    @Override
    public String getPassword() {
        return this.passwordField.getText().toString();
    }

    @Override
    public void setDelegate(EmailAccountController delegate) {
        this.delegate = delegate;
    }
}
