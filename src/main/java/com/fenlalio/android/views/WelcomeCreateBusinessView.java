/*
 * A two-step business setup screen: the user first picks a category from the embedded
 * WelcomePickBusinessTypeListView, then types a business name. No field records which step is
 * showing. Every handler treats a VISIBLE businessNameField as the name step and anything else as
 * the category step. The list reports picks through setBusinessTypeId, and picks and name edits go
 * on to the EmailAccountController delegate, which must be set before either arrives. The
 * next-button handler and showBusinessTypeStep swap the texts, button layout and visibilities
 * between the two steps.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.business.BusinessTypeListener;
import app.account.EmailAccountController;

public class WelcomeCreateBusinessView extends LinearLayout implements BusinessTypeListener {
    public View backButton;
    public EditText businessNameField;
    public WelcomePickBusinessTypeListView businessTypesList;
    public RelativeLayout buttonPanel;
    public EmailAccountController delegate;
    public TextView messageView;
    public TextView nextButton;
    public TextView titleView;
    public View upperBackButton;

    public WelcomeCreateBusinessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public void setup(Context context) {
        inflate(context, R.layout.welcome_create_business_view, this);
        this.businessTypesList = (WelcomePickBusinessTypeListView) findViewById(R.id.business_types_list_view);
        this.businessTypesList.setDelegate(this);
        this.titleView = (TextView) findViewById(R.id.title);
        this.messageView = (TextView) findViewById(R.id.message);
        this.buttonPanel = (RelativeLayout) findViewById(R.id.button_panel);
        this.backButton = findViewById(R.id.back_button);
        this.upperBackButton = findViewById(R.id.upper_back_button);
        // businessNameField is read only when a click happens. setup assigns it at its end, before
        // any tap can arrive.
        this.upperBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the name step this button goes back to the category step. On the category
                // step it leaves the flow through the delegate.
                if (WelcomeCreateBusinessView.this.businessNameField.getVisibility() == View.VISIBLE) {
                    WelcomeCreateBusinessView.this.showBusinessTypeStep();
                } else {
                    WelcomeCreateBusinessView.this.delegate.onBusinessBackClicked();
                }
            }
        });
        this.backButton.setContentDescription(getContext().getString(R.string.aid_content_description_create_business_back_button));
        this.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // This lower back button acts only on the name step. It is shown when that step
                // opens and hidden again by showBusinessTypeStep.
                if (WelcomeCreateBusinessView.this.businessNameField.getVisibility() == View.VISIBLE) {
                    WelcomeCreateBusinessView.this.showBusinessTypeStep();
                }
            }
        });
        this.nextButton = (TextView) findViewById(R.id.next_button);
        this.nextButton.setContentDescription(getContext().getString(R.string.aid_content_description_welcome_create_business_next_button));
        this.nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no category selected, the tap goes straight to onNavigateBack. With a
                // category selected and the name step showing, it calls onNavigateBack and then
                // returns to the category step. Otherwise it moves from the category step to the
                // name step.
                if (WelcomeCreateBusinessView.this.delegate.isBusinessTypeSelected()) {
                    if (WelcomeCreateBusinessView.this.businessNameField.getVisibility() == View.VISIBLE) {
                        WelcomeCreateBusinessView.this.delegate.onNavigateBack();
                        WelcomeCreateBusinessView.this.showBusinessTypeStep();
                        return;
                    }
                    WelcomeCreateBusinessView.this.titleView.setText(R.string.welcome_name_of_your_business);
                    WelcomeCreateBusinessView.this.messageView.setText(R.string.welcome_business_name_message);
                    // The single button is centred on the name step.
                    WelcomeCreateBusinessView.this.buttonPanel.setHorizontalGravity(Gravity.CENTER);
                    // The cast requires the next button's parent to be a RelativeLayout. The zero
                    // end margin and dialog-button width set here are undone by
                    // showBusinessTypeStep.
                    android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) WelcomeCreateBusinessView.this.nextButton.getLayoutParams();
                    layoutParams.setMarginEnd(0);
                    layoutParams.width = WelcomeCreateBusinessView.this.getResources().getDimensionPixelSize(R.dimen.standard_two_button_alert_dialog_button_width);
                    WelcomeCreateBusinessView.this.nextButton.setLayoutParams(layoutParams);
                    WelcomeCreateBusinessView.this.backButton.setVisibility(View.VISIBLE);
                    WelcomeCreateBusinessView.this.businessTypesList.setVisibility(View.GONE);
                    WelcomeCreateBusinessView.this.businessNameField.setVisibility(View.VISIBLE);
                    WelcomeCreateBusinessView.this.businessNameField.requestFocus();
                    // Hides the next button while the name field is empty or blank, so the button
                    // disappears on entering this step until a name is typed.
                    WelcomeCreateBusinessView.this.updateNextButtonVisibility();
                    ((InputMethodManager) WelcomeCreateBusinessView.this.getContext().getSystemService("input_method")).showSoftInput(WelcomeCreateBusinessView.this.businessNameField, 1);
                    return;
                }
                WelcomeCreateBusinessView.this.delegate.onNavigateBack();
            }
        });
        this.businessNameField = (EditText) findViewById(R.id.business_name);
        this.businessNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Passes trimmed text, so "  Cafe " reports "Cafe" and a field holding only spaces
                // reports "".
                WelcomeCreateBusinessView.this.setBusinessName(editable.toString().trim());
            }
        });
    }

    public void setDelegate(EmailAccountController delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setBusinessTypeId(String id) {
        this.delegate.setBusinessTypeId(id);
        this.nextButton.setVisibility(View.VISIBLE);
    }

    public void setBusinessName(String name) {
        // Forwards each name change, then recomputes the next button from the field's own text.
        // For example, " " trims to "" and hides the button, while "A" shows it.
        this.delegate.onBusinessNameChanged(name);
        updateNextButtonVisibility();
    }

    public final void updateNextButtonVisibility() {
        if (this.businessNameField.getText().toString().trim().isEmpty()) {
            this.nextButton.setVisibility(View.GONE);
        } else {
            this.nextButton.setVisibility(View.VISIBLE);
        }
    }

    public final void showBusinessTypeStep() {
        ((InputMethodManager) getContext().getSystemService("input_method")).hideSoftInputFromWindow(getWindowToken(), 0);
        this.titleView.setText(R.string.welcome_tell_us_about_your_business);
        this.messageView.setText(R.string.welcome_pick_category);
        this.buttonPanel.setHorizontalGravity(Gravity.END);
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) this.nextButton.getLayoutParams();
        layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.standard_alert_side_padding));
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.standard_button_width);
        this.nextButton.setLayoutParams(layoutParams);
        this.backButton.setVisibility(View.GONE);
        this.businessTypesList.setVisibility(View.VISIBLE);
        this.businessNameField.setVisibility(View.GONE);
        this.nextButton.setVisibility(View.VISIBLE);
    }
}
