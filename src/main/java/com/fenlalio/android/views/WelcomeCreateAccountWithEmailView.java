/*
 * A sign-up form that collects an email address, a password and a marketing opt-in, and passes its
 * actions to an EmailAccountController set through setDelegate. setup inflates the layout, finds
 * the fields and wires the link, switch and back controls. getEmail and getPassword read the
 * fields each time they are called. The delegate is read only when the back button is tapped, so
 * it must be set before then.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.account.EmailAccountController;

import app.publish.PlatformHelper;

import com.fenlalio.android.R;

import app.ui2.CreateAccountWithEmailCheckListener;
import app.ui2.EmailFormView;
import app.ui2.WelcomeEmailClickListener;

public class WelcomeCreateAccountWithEmailView extends EmailFormView {
    public EmailAccountController delegate;
    public EditText emailAddressField;
    public CheckBox emailOptInCheckBox;
    public TextView backButton;
    public EditText passwordField;

    public WelcomeCreateAccountWithEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public void setup(Context context) {
        inflate(context, R.layout.welcome_create_account_with_email_view, this);
        this.emailAddressField = (EditText) findViewById(R.id.email_address);
        // Content descriptions give screen readers a spoken label for each control.
        this.emailAddressField.setContentDescription(getContext().getString(R.string.aid_content_description_email_address_box));
        this.passwordField = (EditText) findViewById(R.id.password);
        this.passwordField.setContentDescription(getContext().getString(R.string.aid_content_description_password_box));
        ((TextView) findViewById(R.id.privacy_and_terms_text_view)).setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.switch_to_login).setOnClickListener(new WelcomeEmailClickListener(this));
        this.emailOptInCheckBox = (CheckBox) findViewById(R.id.email_opt_in_checkbox);
        this.emailOptInCheckBox.setContentDescription(getContext().getString(R.string.aid_content_description_email_opt_in_checkbox));
        // The box starts checked unless PlatformHelper reports a Europe time zone. The default is
        // set before the listener below is attached, so setting it does not fire that listener.
        this.emailOptInCheckBox.setChecked(!new PlatformHelper().isInEuropeTimeZone());
        this.emailOptInCheckBox.setOnCheckedChangeListener(new CreateAccountWithEmailCheckListener(this));
        this.backButton = (TextView) findViewById(R.id.back_button);
        this.backButton.setContentDescription(getContext().getString(R.string.aid_content_description_create_account_back_button));
        this.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((InputMethodManager) WelcomeCreateAccountWithEmailView.this.getContext().getSystemService("input_method")).hideSoftInputFromWindow(WelcomeCreateAccountWithEmailView.this.getWindowToken(), 0);
                WelcomeCreateAccountWithEmailView.this.delegate.onNavigateBack();
            }
        });
    }

    @Override
    public String getEmail() {
        // Returns the raw text without trimming, so an empty field gives "" rather than null.
        return this.emailAddressField.getText().toString();
    }

    @Override
    public String getPassword() {
        return this.passwordField.getText().toString();
    }

    @Override
    public void setEmailOptInFlagChecked(Boolean checked) {
        // The Boolean is unboxed, so null throws NullPointerException. A real change of state also
        // fires the CreateAccountWithEmailCheckListener attached in setup.
        this.emailOptInCheckBox.setChecked(checked.booleanValue());
    }

    @Override
    public void setDelegate(EmailAccountController delegate) {
        this.delegate = delegate;
    }
}
