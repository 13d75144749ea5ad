/*
 * A row in the list of the user's businesses. setUserBusinessModel shows the business name or a
 * default label, shows a team badge for shared businesses and installs BusinessSwitchListener.
 * updateSelectionColor highlights the row whose ID matches the saved business.
 */
package app.welcome;

import app.designs.SessionManager;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.engagement.BusinessProfile;

public final class UserBusinessItemView extends RelativeLayout {
    public UserBusinessItemView(Context context) {
        super(context);

        inflate(context, R.layout.user_business_item, this);
    }

    public TextView nameLabel;
    public BusinessProfile model;
    public View teamBadge;

    public void setUserBusinessModel(BusinessProfile businessProfile) {
        model = businessProfile;
        nameLabel = (TextView) findViewById(R.id.user_business_name_label);
        String businessName = this.model.getBusinessName();
        // getBusinessName must not return null; an empty name shows the default_profile string.
        if (businessName.length() > 0) {
            nameLabel.setText(businessName);
        } else {
            nameLabel.setText(R.string.default_profile);
        }

        teamBadge = findViewById(R.id.team_badge);
        BusinessProfile model = this.model;

        // Example: one member and no invites hides the badge, while one member with one invite, or
        // two members, shows it.
        boolean hasTeamMembers = model.getTeamMembers().size() > 1 || model.getTeamInvites().size() > 0;
        if (hasTeamMembers) {
            teamBadge.setVisibility(VISIBLE);
        } else {
            teamBadge.setVisibility(GONE);
        }

        setOnClickListener(new BusinessSwitchListener(this));
    }

    public final void updateSelectionColor() {
        // Needs setUserBusinessModel first for nameLabel and model, and the saved business ID must
        // be non-null.
        if (!SessionManager.getSavedBusinessId().equals(model.businessId)) {
            nameLabel.setTextColor(getResources().getColor(R.color.riplCharcoal, null));
        } else {
            nameLabel.setTextColor(getResources().getColor(R.color.riplCobalt, null));
        }
    }

}
