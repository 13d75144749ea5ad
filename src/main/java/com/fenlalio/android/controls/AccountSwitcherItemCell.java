/*
 * One cell in an account switcher, showing a connected network's profile image, its network icon
 * and a selection tab. A caller assigns socialNetworkPost and then controls the look through
 * setSelectionState. Selecting runs applyNetworkStyle, which picks the tab colour and icon from
 * the network name, and then shows the tab tinted with that colour. Deselecting only hides the
 * tab.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenlalio.android.R;

import app.engagement.ConnectedNetwork;

/**
 * This is a "form control" that represents one connected network account.
 */

public class AccountSwitcherItemCell extends FrameLayout {
    public final View selectedTab;
    public CircularProfileImageView profileImage;
    public ImageView networkIcon;
    /**
     * Must be set before setSelectionState(true), because applyNetworkStyle reads its network name
     * without a null check.
     */
    public ConnectedNetwork socialNetworkPost;
    /**
     * Starts at 0, which ColorStateList treats as fully transparent. It keeps its last value when
     * the network name matches none of the cases.
     */
    public int tabColor;

    public AccountSwitcherItemCell(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Load XML view elements
        View.inflate(context, R.layout.account_switcher_cell, this);

        profileImage = findViewById(R.id.profile_image);
        networkIcon = findViewById(R.id.network_icon);
        selectedTab = findViewById(R.id.selected_tab);
    }

    public final void applyNetworkStyle() {
        // Names are compared exactly and case-sensitively. The four Facebook variants share one
        // colour and icon, and "FacebookInstagram" is styled as Instagram. An unmatched name such
        // as "Pinterest" leaves both tabColor and the icon untouched.
        if (socialNetworkPost.getNetwork().equals("Facebook")
            || socialNetworkPost.getNetwork().equals("FacebookGroup")
            || socialNetworkPost.getNetwork().equals("FacebookPage")
            || socialNetworkPost.getNetwork().equals("FacebookPersonal")) {
            tabColor = getContext().getColor(R.color.facebookDarkBlue);
            networkIcon.setImageResource(R.drawable.facebook_social_icon_rebranded);
        } else if (socialNetworkPost.getNetwork().equals("Twitter")) {
            tabColor = getContext().getColor(R.color.twitterLightBlue);
            networkIcon.setImageResource(R.drawable.twitter_social_icon_rebranded);
        } else if (socialNetworkPost.getNetwork().equals("Instagram")
                || socialNetworkPost.getNetwork().equals("FacebookInstagram")) {
            tabColor = getContext().getColor(R.color.instagramPink);
            networkIcon.setImageResource(R.drawable.instagram_social_icon_rebranded);
        } else if (socialNetworkPost.getNetwork().equals("LinkedIn")) {
            tabColor = getContext().getColor(R.color.linkedinBlue);
            networkIcon.setImageResource(R.drawable.linkedin_social_icon_rebranded);
        } else if (socialNetworkPost.getNetwork().equals("YouTube")) {
            tabColor = getContext().getColor(R.color.youTubeRed);
            networkIcon.setImageResource(R.drawable.youtube_social_icon_rebranded);
        }
    }

    public int getSelectedColor() {
        return getContext().getColor(R.color.riplWhite);
    }

    public ConnectedNetwork getSocialNetworkPost() {
        return socialNetworkPost;
    }

    public void setSelectionState(boolean selected) {
        if (selected) {
            // The style is applied before tinting because the tint reads tabColor, which
            // applyNetworkStyle sets.
            applyNetworkStyle();

            selectedTab.setVisibility(View.VISIBLE);
            selectedTab.setBackgroundTintList(ColorStateList.valueOf(tabColor));
        } else {
            // GONE removes the tab from layout. The icon and tabColor from the last selection stay
            // as they were.
            selectedTab.setVisibility(View.GONE);
        }
    }
}
