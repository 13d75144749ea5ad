/*
 * Business type picker for editing. It takes types from the shared account registry when it has
 * accounts, otherwise it asks a new registry to load them with a callback adapter. updateSelection
 * checks only the row whose type id equals the current business profile's.
 */
package com.fenlalio.android.views;

import app.engagement.BusinessProfile;
import app.designs.SessionManager;
import app.social.SocialAccountRegistry;
import app.ui.MultiCallbackAdapter;
import app.welcome.BusinessTypeItemView2;

import android.content.Context;
import android.util.AttributeSet;

public class EditPickBusinessTypeListView extends WelcomePickBusinessTypeListView {

    public EditPickBusinessTypeListView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final void loadBusinessTypes() {
        // On this path the rows are added and the selection is marked at once.
        if (SocialAccountRegistry.getInstance().hasAccounts() == true) {
            businessTypes = SocialAccountRegistry.getInstance().getAll();
            addBusinessTypeItems();
            updateSelection();

        } else {
            final SocialAccountRegistry registry = new SocialAccountRegistry();
            // Loading goes through a MultiCallbackAdapter built from this view and the new
            // registry.
            registry.loadBusinessTypes(new MultiCallbackAdapter(this, registry));
        }
    }

    public final void updateSelection() {
        for (int i = 0; i < businessTypesContainer.getChildCount(); i += 1) {
            // The cast needs every child of the container to be a BusinessTypeItemView2.
            final BusinessTypeItemView2 itemView = (BusinessTypeItemView2) businessTypesContainer.getChildAt(i);
            final BusinessProfile profile = SessionManager.getInstance().findCurrentBusinessProfile();
            // With no current profile, every row ends up unchecked.
            final boolean selected = (profile != null) && profile.businessType.id.equals(itemView.businessType.id);
            itemView.setChecked(selected);
        }
    }

}
