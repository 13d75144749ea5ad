/*
 * A round profile-icon view that chooses which image to show for the signed-in session. A
 * global-layout listener is registered at construction, and refreshProfileImage does nothing until
 * the view has a width. The current business profile's logo is used when it has one. Otherwise the
 * URL is taken from the first suitable social account, checking Facebook pages (only when page
 * permission is granted), then any account, then Twitter, all accounts filtered, and YouTube. With
 * no usable URL, or when logged out, the default user picture is shown and the share-account badge
 * is hidden.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenlalio.android.R;

import java.util.ArrayList;

import app.social.SocialNetworkAccount;
import app.engagement.BusinessProfile;
import app.facebook.PagePermissions;
import app.designs.SessionManager;
import app.accounts.SocialAccounts;

public class ProfileBusinessSwitcherIcon extends RelativeLayout {

    public ProfileBusinessSwitcherIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        View rootView = inflate(context, R.layout.profile_business_switcher_icon, this);
        // The listener fires on every layout pass, which gives refreshProfileImage a chance to run
        // once the view has a real size.
        getViewTreeObserver().addOnGlobalLayoutListener(new BusinessIconLayoutListener(this));
    }

    public final void refreshProfileImage() {
        // Before layout the width is 0, so returning here avoids loading an image into an unsized
        // view; a later layout pass retries.
        if (getWidth() == 0) {
            // view has not been laid out
            return;
        }
        CircularProfileImageView profileImageView =
                (CircularProfileImageView) findViewById(R.id.circle_profile_image_view);
        // Prefer the business logo, then fall back through the user's social accounts
        SessionManager sessionManager = SessionManager.getInstance();
        String url = null;
        // When logged out url stays null, which leads to the default picture below.
        if (!sessionManager.isLoggedIn()) {
            // just show the default profile picture
        } else {
            BusinessProfile businessProfile = sessionManager.findCurrentBusinessProfile();
            // A business profile without a logo is passed over even if it has an image URL.
            if (businessProfile != null && businessProfile.hasLogo) {
                url = businessProfile.profileImageUrl;
            }
            if (url == null) {
                SocialAccounts accounts = sessionManager.getSocialAccounts();
                ArrayList<SocialNetworkAccount> accountList = new ArrayList<>();
                // Facebook page accounts are considered only when page permissions are granted,
                // and only those SocialAccounts.addIfDisplayable accepts into accountList.
                if (new PagePermissions().isGranted()) {
                    ArrayList<SocialNetworkAccount> pageAccounts = accounts.getAccountsByNetwork("FacebookPage");
                    for (SocialNetworkAccount pageAccount : pageAccounts) {
                        SocialAccounts.addIfDisplayable(pageAccount, accountList);
                    }
                }
                if (accountList.size() > 0) {
                    url = accountList.get(0).getProfileImageUrl();
                } else {
                    // This branch takes the first account as returned, without the displayable
                    // filter used for the page accounts.
                    ArrayList<SocialNetworkAccount> loggedInAccounts = accounts.getAccounts();
                    if (loggedInAccounts.size() > 0) {
                        url = loggedInAccounts.get(0).getProfileImageUrl();
                    } else {
                        ArrayList<SocialNetworkAccount> twitterAccounts =
                                accounts.getAccountsByNetwork("Twitter");
                        for (SocialNetworkAccount twitterAccount : twitterAccounts) {
                            SocialAccounts.addIfDisplayable(twitterAccount, accountList);
                        }
                        if (accountList.size() > 0) {
                            url = accountList.get(0).getProfileImageUrl();
                        } else {
                            ArrayList<SocialNetworkAccount> unreducedAccounts = accounts.getAccounts();
                            for (SocialNetworkAccount someAccount : unreducedAccounts) {
                                SocialAccounts.addIfDisplayable(someAccount, accountList);
                            }
                            if (accountList.size() > 0) {
                                url = accountList.get(0).getProfileImageUrl();
                            } else {
                                ArrayList<SocialNetworkAccount> youTubeAccounts =
                                        accounts.getAccountsByNetwork("YouTube");
                                for (SocialNetworkAccount youTubeAccount : youTubeAccounts) {
                                    SocialAccounts.addIfDisplayable(youTubeAccount, accountList);
                                }
                                if (accountList.size() > 0) {
                                    url = accountList.get(0).getProfileImageUrl();
                                }
                            }
                        }
                    }
                }
            }
        }
        // An empty URL counts the same as none, so the default picture is used instead of loading
        // an empty address.
        if (url != null && !url.isEmpty()) {
            profileImageView.loadImage(url);
        } else {
            ((ImageView) profileImageView.findViewById(R.id.share_account_icon)).setVisibility(View.GONE);
            profileImageView.profileImageView.setImageResource(R.drawable.default_user_profile);
        }
    }
}
