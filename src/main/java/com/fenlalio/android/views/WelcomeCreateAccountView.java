/*
 * Welcome-screen account-creation form that, besides wiring its fields and links, replaces the
 * host activity's window background. The background stacks a white layer over the top half of the
 * screen with a scaled image pinned to the bottom, lifted above the navigation bar. setup runs
 * from every constructor and needs an Activity context. The marketing checkbox starts from the
 * stored setting. hideKeyboardAndSubmit closes the keyboard and then passes control to the
 * delegate controller.
 */
package com.fenlalio.android.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlalio.android.R;

import app.account.EmailAccountController;
import app.client.core.settings.MarketingEmailSettings;
import app.ui2.EmailFormView;
import app.client.core.widget.WelcomeCreateAccountBackListener;
import app.client.core.widget.WelcomeCreateAccountSwitchToLoginListener;

public class WelcomeCreateAccountView extends EmailFormView {

    public EditText emailField, passwordField;
    public TextView backButton;
    public CheckBox unsubscribeCheckBox;
    public EmailAccountController delegate;

    public WelcomeCreateAccountView(Context context) {
        super(context);
        setup(context);
    }

    public WelcomeCreateAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public WelcomeCreateAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    public WelcomeCreateAccountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context);
    }

    @Override
    public String getEmail() {
        // Returns the untrimmed email text; an empty field gives an empty string.
        return emailField.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordField.getText().toString();
    }

    public Boolean isUnsubscribedFromMarketing() {
        // True means the user chose not to receive marketing email.
        return unsubscribeCheckBox.isChecked();
    }

    @Override
    public void setEmailOptInFlagChecked(Boolean checked) {
        // The checkbox means "unsubscribed", the inverse of the opt-in.
        unsubscribeCheckBox.setChecked(!checked);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the back button
     * only.
     */
    public void setBackButtonVisiblity(int visibility) {
        this.backButton.setVisibility(visibility);
    }

    @Override
    public void setDelegate(EmailAccountController delegate) {
        this.delegate = delegate;
    }

    public void setup(Context context) {
        inflate(context, R.layout.welcome_create_account_view, this);

        // The cast fails with a ClassCastException unless the view is built with an Activity
        // context.
        Activity activity = (Activity) getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Uses the full display size, so the layers are sized to the screen rather than to this
        // view.
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        GradientDrawable white = new GradientDrawable();
        white.setColor(ContextCompat.getColor(activity, R.color.riplWhite));
        // The white layer covers the top half: on a 1080 by 1920 display, that is 1080 by 960
        // pixels.
        white.setBounds(0, 0, width, height / 2);

        Bitmap bmp = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.welcome_account_background)).getBitmap();
        // The image is scaled with filtering to the same width and half-height, 1080 by 960 in
        // that example, whatever its source size.
        Drawable welcomeBg = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bmp, width, height / 2, true));

        Drawable[] layers = new Drawable[]{white, welcomeBg};
        LayerDrawable background = new LayerDrawable(layers);
        // Layer 1 is the image; insetting its bottom by the navigation bar height and using bottom
        // gravity keeps it in the lower half, just above that bar.
        background.setLayerInsetBottom(1, getNavigationBarHeight());
        background.setLayerGravity(1, Gravity.BOTTOM);
        // This replaces the whole window's background, so it affects the activity, not just this
        // view.
        activity.getWindow().setBackgroundDrawable(background);

        emailField = findViewById(R.id.email_address);
        passwordField = findViewById(R.id.password);

        TextView privacyAndTermsTextView = findViewById(R.id.privacy_and_terms_text_view);
        privacyAndTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView switchToLogin = findViewById(R.id.switch_to_login);
        switchToLogin.setOnClickListener(new WelcomeCreateAccountSwitchToLoginListener(this));

        unsubscribeCheckBox = findViewById(R.id.unsubscribe_marketing_emails_checkbox);
        boolean checked = new MarketingEmailSettings().isOptedIn();
        // Example: a stored opt-in of true starts the checkbox unchecked.
        unsubscribeCheckBox.setChecked(!checked);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new WelcomeCreateAccountBackListener(this));
    }

    /**
     * Hides the keyboard using this view's window token, then calls onSubmit; delegate must have
     * been set first, or the call throws a NullPointerException.
     */
    public static void hideKeyboardAndSubmit(WelcomeCreateAccountView ref){
        InputMethodManager imm = (InputMethodManager) ref.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ref.getWindowToken(), 0);
        ref.delegate.onSubmit();
    }

    // Gives the click listener classes access to the delegate.
    public static EmailAccountController getDelegate(WelcomeCreateAccountView view) {
        return view.delegate;
    }

    private int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        // The identifier is looked up by name in the platform's dimen resources, and 0 is returned
        // when none exists.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the device has a permanent menu key or the resource was not found;
        // otherwise it returns the dimension in pixels.
        return ViewConfiguration.get(getContext()).hasPermanentMenuKey() || resourceId <= 0 ? 0 :
                resources.getDimensionPixelSize(resourceId);
    }

}
