/*
 * Account settings row that shows a network's label, profile image and a connect or disconnect
 * button. The trimmed network name is reused as a prefix for each view's content description. The
 * button's click handler reads the feature flag and the link state at tap time and passes
 * accountConnectionHandler to the model. That handler can therefore be set at any point before the
 * tap.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.publish.AlertDialogs;
import app.callback2.PostActionListener;
import app.flags.FeatureFlags;

import com.fenlalio.android.R;

import app.util.StringUtils;

import java.util.Locale;

public final class SocialNetworkAccountItem extends BaseAccountItemView {

    public PostActionListener accountConnectionHandler;

    public SocialNetworkAccountItem(Context context) {
        super(context);
    }

    public void setAccountConnectionHandler(PostActionListener postActionListener) {
        accountConnectionHandler = postActionListener;
    }

    @Override
    public final void inflateLayout(Context context) {
        View.inflate(context, R.layout.account_settings_item, this);
    }

    @Override
    public final void setupViews() {
        // Stays empty when the label is null, giving descriptions such as "_network_label".
        String accountIconContentDescription = "";
        TextView socialNetworkLabel = findViewById(R.id.social_network_label);
        socialNetworkLabel.setText(accountModel.getNetworkLabel());
        String networkName = accountModel.getNetworkLabel();
        if (networkName != null) {
            String trimmedName = StringUtils.trim(networkName).toString();
            Locale locale = Locale.ROOT;
            String lowerCase = trimmedName.toLowerCase(locale);
            // The name is trimmed, lowercased in the root locale, and spaces become
            // underscores. "Facebook Page" gives "facebook_page_network_label".
            accountIconContentDescription = StringUtils.replace(lowerCase, " ", "_");
        }
        socialNetworkLabel.setContentDescription(accountIconContentDescription + "_network_label");
        CircularProfileImageView accountProfileImageView = findViewById(R.id.share_icon);
        accountProfileImageView.setContentDescription(accountIconContentDescription + "_network_icon");
        // The profile image is bound after its content description is set.
        bindProfileImage(accountProfileImageView);
        Button accountActionButton = findViewById(R.id.social_network_connect);
        accountActionButton.setContentDescription(accountIconContentDescription + "_network_connect_button");
        // Linked accounts get the inverted button style and a disconnect description that replaces
        // the connect one set just above.
        if (accountModel.isAccountLinked()) {
            // A null theme resolves the drawable and color without a theme.
            accountActionButton.setBackground(getResources().getDrawable(R.drawable.ripl_white_button_with_downstate, null));
            accountActionButton.setTextColor(getResources().getColor(R.color.ripl_inverted_button_text_color, null));
            accountActionButton.setContentDescription(accountIconContentDescription + "_network_disconnect_button");
        }
        accountActionButton.setText(accountModel.getActionLabel());
        accountActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new FeatureFlags();
                boolean shouldDisableFacebookShare = FeatureFlags.isFeatureOn("shouldDisableFacebookShare");
                // While the flag is on, Facebook-family accounts get only the outage alert, so
                // they can neither connect nor disconnect here.
                if (shouldDisableFacebookShare && accountModel.isFacebookFamily()) {
                    AlertDialogs.showAlert(getContext(), getResources().getString(R.string.sorry_alert_title), getResources().getString(R.string.error_connect_facebook_outage), getResources().getString(R.string.ok_confirm), null);
                } else if (!accountModel.isAccountLinked()) {
                    accountModel.onConnectTapped(accountConnectionHandler);
                } else {
                    accountModel.disconnect(accountConnectionHandler);
                }
            }
        });
    }
}
