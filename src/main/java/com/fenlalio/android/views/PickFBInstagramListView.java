/*
 * Fills the inherited accounts list with Facebook-linked Instagram accounts, using the same flag
 * precedence as the groups picker. Nothing is added when there is no current business or the
 * Instagram permissions are not granted. When a hosting activity is found, setupUI also shows a
 * "don't see business" button that opens a setup dialog. That dialog's listener is bound to this
 * view and the activity.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlalio.android.R;

import app.dialog.InstagramConnectDialog;

import app.facebook.InstagramPermissions;

import java.util.Collection;

import app.social.SocialNetworkAccount;

import app.designs.SessionManager;

import app.accounts.SocialAccounts;

import app.ui2.FacebookInstagramConnectListener;
import app.ui2.SocialAccountPickerView;

public class PickFBInstagramListView extends SocialAccountPickerView {
    public PickFBInstagramListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void reloadAccounts() {
        SessionManager sessionManager = SessionManager.getInstance();
        // Without a current business the list is left unchanged.
        if(!sessionManager.hasCurrentBusiness()) {
            return;
        }
        final InstagramPermissions instagramPermissions = new InstagramPermissions();
        // If the permissions are not granted the list is also left unchanged, so the account
        // lookup is never reached.
        if (!instagramPermissions.isGranted()) {
            return;
        }

        SocialAccounts businessAccounts = SessionManager.getInstance().getSocialAccounts();
        // Precedence matches the groups picker. The default is the FacebookInstagram accounts.
        Collection<SocialNetworkAccount> accountsToShow = shouldOnlyShowDisabledPages
                ? businessAccounts.getDisabledAccounts("FacebookInstagram")
                : this.includeAllButMyBusinessPages
                    ? filterOtherAccounts(SocialAccounts.filterByType("FacebookInstagram", businessAccounts.getAccounts()))
                    : businessAccounts.getFacebookInstagramAccounts();
        // Matching accounts are appended to the inherited accounts list.
        for (SocialNetworkAccount account : accountsToShow) {
            accounts.add(account);
        }
    }

    @Override
    public String getConnectText() { return getResources().getString(R.string.connect_facebook_instagram_text); }

    @Override
    public String getPluralText() {
        // Supplies "es" as this picker's plural suffix.
        return "es";
    }

    @Override
    public void setupUI(Context context) {
        // The base setup runs first, so the inflated views exist before the button is looked up.
        super.setupUI(context);

        final AppCompatActivity activity = getActivity();
        // Without a hosting activity the button is left as the layout defines it and has no click
        // handler.
        if(activity == null) {
            return;
        }
        Button dontSeeBusinessButton = findViewById(R.id.dont_see_business_button);
        dontSeeBusinessButton.setVisibility(View.VISIBLE);
        dontSeeBusinessButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // All dialog texts come from the activity's string resources. The dialog is shown
                // without a tag through the activity's support fragment manager.
                InstagramConnectDialog fragment = new InstagramConnectDialog();
                String title = activity.getString(R.string.facebook_instagram_setup_alert_title);
                String message = activity.getString(R.string.facebook_instagram_setup_alert_message);
                String linkText = activity.getString(R.string.facebook_instagram_setup_alert_link_text);
                String confirmText = activity.getString(R.string.facebook_instagram_setup_alert_confirmation_button_text);
                String declineText = activity.getString(R.string.facebook_instagram_setup_alert_decline_button_text);
                FacebookInstagramConnectListener listener = new FacebookInstagramConnectListener(PickFBInstagramListView.this, activity);

                fragment.title = title;
                fragment.message = message;
                fragment.confirmText = confirmText;
                fragment.declineText = declineText;
                fragment.linkText = linkText;
                fragment.listener = listener;
                fragment.show(activity.getSupportFragmentManager(), null);
            }
        });
    }
}
