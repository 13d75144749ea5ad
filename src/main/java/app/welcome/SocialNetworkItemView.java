/*
 * A row for one social network account that shows its selection state through colors. setupViews
 * binds the display name, sets content descriptions derived from the network label, lets the
 * inherited bindProfileImage fill the icon, applies the current selection and installs a click
 * handler. A tap on a selected account clears it at once. A tap on an unselected one calls
 * finishConnect and refreshes only when the source change succeeds. Subclasses override
 * inflateLayout, refreshSelection and setupViews.
 */
package app.welcome;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.SocialNetworkAccountActivity;
import com.fenlalio.android.controls.CircularProfileImageView;
import com.fenlalio.android.controls.ProfileImageView;
import com.fenlalio.android.controls.BaseAccountItemView;

import app.callback2.PostActionListener;
import app.engagement.AccountInfo;
import app.events.EventCenter;
import app.listeners.BaseSocialConnectActivity;
import app.state.AppState;

import java.util.Locale;

import kotlin.text.StringsKt;

public class SocialNetworkItemView extends BaseAccountItemView {
    public TextView socialNetworkLabel;

    public SocialNetworkItemView(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout(Context context) {
        inflate(context, R.layout.business_account_item, this);
    }

    /**
     * Looks the label up again on each call, so it does not depend on setupViews having run;
     * accountModel must already be set.
     */
    public void refreshSelection() {
        socialNetworkLabel = (TextView) findViewById(R.id.social_network_label);
        ProfileImageView profileImage = (ProfileImageView) findViewById(R.id.share_icon);

        // Unselected shows a charcoal label and a transparent icon background; selected shows
        // cobalt for both.
        if (!accountModel.isSelected()) {
            socialNetworkLabel.setTextColor(AppState
                    .instance
                    .appContext
                    .getResources()
                    .getColor(R.color.riplCharcoal, null));

            profileImage.setBackgroundColor(Color.TRANSPARENT);

        } else {
            socialNetworkLabel.setTextColor(AppState
                    .instance
                    .appContext
                    .getResources()
                    .getColor(R.color.riplCobalt, null));

            profileImage.setBackgroundColor(AppState
                    .instance
                    .appContext
                    .getResources()
                    .getColor(R.color.riplCobalt, null));
        }
    }

    @Override
    public void setupViews() {
        socialNetworkLabel = (TextView) findViewById(R.id.social_network_label);
        socialNetworkLabel.setText(accountModel.getDisplayName());

        // Network name as lower-case, underscore-separated prefix for content descriptions.
        String accountName = accountModel.getNetworkLabel();
        String accountResourceName = "";
        // trim never returns null, so only a null label skips this block, leaving an empty prefix
        // and "_network_label". Example: " My Network " becomes "my_network". Only single spaces
        // are replaced, so two spaces become two underscores.
        if (accountName != null && (accountResourceName = StringsKt.trim((CharSequence) accountName).toString()) != null) {
            // Lower-casing uses the root locale so the result does not depend on the device.
            Locale locale = Locale.ROOT;
            String lowerCase = accountResourceName.toLowerCase(locale);
            accountResourceName = StringsKt.replace(lowerCase, " ", "_", false);
        }

        socialNetworkLabel.setContentDescription(accountResourceName + "_network_label");

        CircularProfileImageView profileImage = (CircularProfileImageView) findViewById(R.id.share_icon);
        profileImage.setContentDescription(accountResourceName + "_network_icon");

        bindProfileImage(profileImage);
        refreshSelection();

        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Deselecting needs no round trip: the row recolors at once and listeners are told
                // through "itemSelectionChangeEvent".
                if (accountModel.isSelected()) {
                    accountModel.resetPendingState();
                    refreshSelection();
                    EventCenter.broadcast("itemSelectionChangeEvent");
                } else {
                    accountModel.finishConnect(new PostActionListener() {
                        @Override
                        public final void onAccountStateChanged(AccountInfo accountInfo, boolean success) {
                        }

                        @Override
                        public final BaseSocialConnectActivity getActivity() {
                            // The context must be a SocialNetworkAccountActivity, or the cast
                            // throws.
                            return (SocialNetworkAccountActivity) getContext();
                        }

                        @Override
                        public final void onAccountSourceChanged(AccountInfo accountInfo, String name, boolean success) {
                            // On failure nothing is refreshed or broadcast, so the row keeps its
                            // unselected look.
                            if (success) {
                                refreshSelection();
                                EventCenter.broadcast("itemSelectionChangeEvent");
                            }
                        }
                    });
                }
            }
        });
    }
}
