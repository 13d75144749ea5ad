/*
 * A sign-up screen with no email or password fields. It offers a create-with-email button, a
 * switch-to-login link, a marketing opt-in checkbox and a back button, and each is wired to an
 * app.ui2 listener that is given this view. getEmail and getPassword always return null, so
 * callers using the EmailFormView contract must allow null here.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import app.publish.PlatformHelper;

import com.fenlalio.android.R;

import app.account.EmailAccountController;

import app.ui2.CreateAccountWithoutEmailClickListener;
import app.ui2.CreateAccountClickListener;
import app.ui2.EmailFormView;
import app.ui2.EmailOptInCheckListener;
import app.ui2.HideKeyboardCreateAccountListener;

public class WelcomeCreateAccountWithoutEmailView extends EmailFormView {
    public static final int placeholderFlag = 0;
    public TextView backButton;
    public CheckBox emailOptInCheckBox;
    public EmailAccountController delegate;

    public WelcomeCreateAccountWithoutEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public void setup(Context context) {
        inflate(context, R.layout.welcome_create_account_without_email_view, this);
        ((TextView) findViewById(R.id.privacy_and_terms_text_view)).setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.create_with_email_button).setOnClickListener(new CreateAccountWithoutEmailClickListener(this));
        findViewById(R.id.switch_to_login).setOnClickListener(new CreateAccountClickListener(this));
        this.emailOptInCheckBox = (CheckBox) findViewById(R.id.email_opt_in_checkbox);
        this.emailOptInCheckBox.setContentDescription(getContext().getString(R.string.aid_content_description_email_opt_in_checkbox));
        // The default matches the email form: checked unless a Europe time zone is reported. It is
        // set before the listener is attached, so setting it does not fire
        // EmailOptInCheckListener.
        this.emailOptInCheckBox.setChecked(!new PlatformHelper().isInEuropeTimeZone());
        this.emailOptInCheckBox.setOnCheckedChangeListener(new EmailOptInCheckListener(this));
        this.backButton = (TextView) findViewById(R.id.back_button);
        this.backButton.setContentDescription(getContext().getString(R.string.aid_content_description_create_account_back_button));
        this.backButton.setOnClickListener(new HideKeyboardCreateAccountListener(this));
    }

    public void setBackButtonVisibility(int visibility) {
        // Takes a View visibility constant. GONE also frees the button's layout space, while
        // INVISIBLE keeps it.
        this.backButton.setVisibility(visibility);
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
    public void setEmailOptInFlagChecked(Boolean checked) {
        // The Boolean is unboxed, so null throws NullPointerException. A real change of state
        // fires the EmailOptInCheckListener attached in setup.
        this.emailOptInCheckBox.setChecked(checked.booleanValue());
    }

    @Override
    public void setDelegate(EmailAccountController delegate) {
        this.delegate = delegate;
    }
}
