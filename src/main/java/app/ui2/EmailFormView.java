/*
 * Abstract LinearLayout base for an email sign-up form. The four constructors only pass through to
 * LinearLayout, and subclasses supply the controller hookup, the opt-in flag setter and the email
 * and password getters.
 */
package app.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.account.EmailAccountController;

public abstract class EmailFormView extends LinearLayout {
    public EmailFormView(Context context) {
        super(context);
    }

    public EmailFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmailFormView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void setDelegate(EmailAccountController delegate);

    /**
     * Takes a boxed Boolean, so callers may pass null; each subclass decides what null means.
     */
    public abstract void setEmailOptInFlagChecked(Boolean checked);

    public abstract String getEmail();

    public abstract String getPassword();
}
