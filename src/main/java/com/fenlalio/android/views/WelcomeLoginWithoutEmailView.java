/*
 * A login entry screen with no input fields. It shows the app version, a log-in-with-email button
 * and a switch-to-create-account link, and each control is wired to a listener that is given this
 * view. getEmail and getPassword always return null, so callers using the EmailLoginFormView
 * contract must handle null here.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.publish.AppVersion;

import com.fenlalio.android.R;

import app.account.EmailAccountController;

import app.ui2.EmailLoginFormView;
import app.ui2.LoginWithoutEmailClickListener;
import app.ui2.LoginWithoutEmailSecondaryClickListener;

public class WelcomeLoginWithoutEmailView extends EmailLoginFormView {
    public EmailAccountController delegate;

    public WelcomeLoginWithoutEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public void setup(Context context) {
        inflate(context, R.layout.welcome_login_without_email_view, this);
        ((TextView) findViewById(R.id.version_number)).setText(String.format(context.getString(R.string.login_version_format), new Object[]{AppVersion.getVersionLabel(context)}));
        findViewById(R.id.log_in_with_email_button).setOnClickListener(new LoginWithoutEmailClickListener(this));
        findViewById(R.id.switch_to_create_account).setOnClickListener(new LoginWithoutEmailSecondaryClickListener(this));
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void setDelegate(EmailAccountController delegate) {
        this.delegate = delegate;
    }
}
