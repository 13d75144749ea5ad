/*
 * Account-creation form that inflates its own layout and gives the EmailFormView contract the
 * typed email, the password and the marketing-email choice. setup runs from every constructor and
 * assigns the fields that the getters read. The marketing checkbox starts from the stored
 * MarketingEmailSettings value, and the controller that acts on the form is kept in the public
 * delegate field.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.account.EmailAccountController;
import app.client.core.settings.MarketingEmailSettings;
import app.ui2.EmailFormView;
import app.client.core.widget.CreateAccountSwitchToLoginListener;

public class CreateAccountBox extends EmailFormView {

    public EditText emailField, passwordField;
    public CheckBox unsubscribeCheckBox;
    public EmailAccountController delegate;

    public CreateAccountBox(Context context) {
        super(context);
        setup(context);
    }

    public CreateAccountBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public CreateAccountBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    public CreateAccountBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context);
    }

    /**
     * Returns the raw field text with no trimming; an empty field gives an empty string.
     */
    @Override
    public String getEmail() {
        return emailField.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordField.getText().toString();
    }

    /**
     * Reports the checkbox directly, so true means the user does not want marketing email.
     */
    public Boolean isUnsubscribedFromMarketing() {
        return unsubscribeCheckBox.isChecked();
    }

    @Override
    public void setEmailOptInFlagChecked(Boolean checked) {
        // The checkbox means "unsubscribed", the inverse of the opt-in.
        unsubscribeCheckBox.setChecked(!checked);
    }

    @Override
    public void setDelegate(EmailAccountController delegate) {
        // Only stores the controller; nothing in this class calls it, so users of the form read it
        // from the field.
        this.delegate = delegate;
    }

    public void setup(Context context) {
        inflate(context, R.layout.create_account_box, this);
        emailField = findViewById(R.id.email_address);
        passwordField = findViewById(R.id.password);

        TextView privacyAndTermsTextView = findViewById(R.id.privacy_and_terms_text_view);
        // Without LinkMovementMethod, links inside the privacy and terms text would render but not
        // respond to taps.
        privacyAndTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView switchToLogin = findViewById(R.id.switch_to_login);
        // The listener is given this box so that it can act on the form when the user switches to
        // login.
        switchToLogin.setOnClickListener(new CreateAccountSwitchToLoginListener(this));

        unsubscribeCheckBox = findViewById(R.id.unsubscribe_marketing_emails_checkbox);
        // Example: a stored opt-in of true leaves the checkbox unchecked, and false leaves it
        // checked.
        boolean checked = new MarketingEmailSettings().isOptedIn();
        unsubscribeCheckBox.setChecked(!checked);
    }
}
