/*
 * Abstract LinearLayout base for an email login form whose constructors pass straight through to
 * LinearLayout. Subclasses must provide the controller setter and the email and password getters;
 * unlike EmailFormView, there is no opt-in flag.
 */
package app.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.account.EmailAccountController;

public abstract class EmailLoginFormView extends LinearLayout {
    public EmailLoginFormView(Context context) {
        super(context);
    }

    public EmailLoginFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailLoginFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmailLoginFormView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void setDelegate(EmailAccountController delegate);

    public abstract String getEmail();

    public abstract String getPassword();
}
