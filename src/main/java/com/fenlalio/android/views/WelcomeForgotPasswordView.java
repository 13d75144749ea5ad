/*
 * A forgot-password screen showing an email address and a back button. getEmail reads the address
 * from that text view, and back taps go to the EmailAccountController set through setDelegate.
 * refresh only closes the soft keyboard.
 */
package com.fenlalio.android.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.account.EmailAccountController;

import app.ui2.EmailSelectionView;

public class WelcomeForgotPasswordView extends EmailSelectionView {
    public EmailAccountController delegate;
    public TextView emailAddressView;

    public WelcomeForgotPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setup(context);
    }

    public void setup(Context context) {
        inflate(context, R.layout.welcome_forgot_password_view, this);
        this.emailAddressView = (TextView) findViewById(R.id.email_address);
        findViewById(R.id.back_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a delegate is set do nothing instead of throwing.
                if (WelcomeForgotPasswordView.this.delegate != null) {
                    WelcomeForgotPasswordView.this.delegate.onForgotPasswordBackClicked();
                }
            }
        });
    }

    @Override
    public String getEmail() {
        return this.emailAddressView.getText().toString();
    }

    @Override
    public final void refresh() {
        ((InputMethodManager) ((Activity) getContext()).getSystemService("input_method")).hideSoftInputFromWindow(this.emailAddressView.getWindowToken(), 0);
    }

    @Override
    public void setDelegate(EmailAccountController delegate) {
        this.delegate = delegate;
    }
}
