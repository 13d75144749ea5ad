/*
 * A social account row that shows selection with a checkbox instead of text and icon colors.
 * setupViews binds the display name, picks a profile image or placeholder, syncs the checkbox from
 * the model, and shows the cannot-connect icon when the account cannot connect. One click
 * listener, on both the row and the checkbox, either deselects at once or starts finishConnect.
 * Each completed change broadcasts "itemSelectionChangeEvent".
 */
package app.welcome;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;
import com.fenlalio.android.controls.ProfileImageView;

import app.callback2.PostActionListener;
import app.engagement.AccountInfo;
import app.events.EventCenter;
import app.listeners.BaseSocialConnectActivity;
import app.util.StringUtils;

public final class FacebookBusinessPageItemView extends SocialNetworkItemView {
    /**
     * Set in setupViews. refreshSelection reads it, so calling refreshSelection before setupViews
     * throws.
     */
    public CheckBox checkBox;

    public FacebookBusinessPageItemView(Context context) {
        super(context);
    }

    @Override
    public final void inflateLayout(Context context) {
        inflate(context, R.layout.facebook_business_page_item, this);
    }

    /**
     * Replaces the base class's color changes: the checkbox simply mirrors
     * accountModel.isSelected().
     */
    @Override
    public final void refreshSelection() {
        boolean statusChecked = accountModel.isSelected();
        checkBox.setChecked(statusChecked);
    }

    @Override
    public final void setupViews() {
        OpenSansTextView accountNameLabel = (OpenSansTextView) findViewById(R.id.social_network_label);
        accountNameLabel.setText(accountModel.getDisplayName());
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        ProfileImageView profileImage = (ProfileImageView) findViewById(R.id.share_icon);
        // There are three cases. An account with an image URL loads that image, and one with a
        // null or empty URL shows the default user placeholder. Without an account the network's
        // share icon is shown.
        boolean hasProfileImage = accountModel.hasAccount();
        if (hasProfileImage) {
            String profileImageUrl = accountModel.getProfileImageUrl();
            if (StringUtils.isEmpty(profileImageUrl)) {
                profileImage.placeholderResId = R.drawable.default_user_profile;
                profileImage.imageUrl = null;
                profileImage.image = null;
                profileImage.loadPlaceholder();
            } else {
                profileImage.imageUrl = profileImageUrl;
                profileImage.placeholderResId = 0;
                profileImage.image = null;
                profileImage.loadImage();
            }
        } else {
            int placeholderResId = accountModel.getShareIconResId();
            profileImage.placeholderResId = placeholderResId;
            profileImage.imageUrl = null;
            profileImage.image = null;
            profileImage.loadPlaceholder();
        }
        refreshSelection();
        // The cannot-connect icon is visible only while the account cannot connect.
        if (accountModel.canConnect()) {
            ((ImageView) findViewById(R.id.cannotConnectIcon)).setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) findViewById(R.id.cannotConnectIcon)).setVisibility(View.VISIBLE);
        }
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Deselecting takes effect at once. Selecting is asynchronous: the checkbox is reset
                // to the model now and refreshed again on success.
                if (accountModel.isSelected()) {
                    accountModel.resetPendingState();
                    FacebookBusinessPageItemView.this.refreshSelection();
                    EventCenter.broadcast("itemSelectionChangeEvent");
                    return;
                }
                // Only a successful source change refreshes the checkbox and broadcasts. A failure
                // leaves the checkbox as reset by the refreshSelection call below.
                PostActionListener postActionListener = new PostActionListener() {
                    @Override
                    public final void onAccountStateChanged(AccountInfo accountInfo, boolean success) {
                    }

                    @Override
                    public final BaseSocialConnectActivity getActivity() {
                        // The context must be a BaseSocialConnectActivity, or this cast throws.
                        return (BaseSocialConnectActivity) FacebookBusinessPageItemView.this.getContext();
                    }

                    @Override
                    public final void onAccountSourceChanged(AccountInfo accountInfo, String message, boolean success) {
                        if (success) {
                            FacebookBusinessPageItemView.this.refreshSelection();
                            EventCenter.broadcast("itemSelectionChangeEvent");
                        }
                    }
                };
                FacebookBusinessPageItemView.this.refreshSelection();
                accountModel.finishConnect(postActionListener);
            }
        };
        setOnClickListener(onClickListener);
        // The checkbox gets the same listener, so a tap on it runs the same model-driven logic
        // rather than only toggling its own checked state.
        checkBox.setOnClickListener(onClickListener);
    }
}
