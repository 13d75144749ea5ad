/*
 * Lists business types as selectable rows and reports a choice through a confirm button. If the
 * shared SocialAccountRegistry already has entries, the rows are built at once and the current
 * business's type is highlighted. Otherwise a new registry loads the types asynchronously and
 * hands itself and this view to BusinessTypesLoadedCallback. The confirm button passes
 * selectedBusinessTypeId to completionCallback. The selection colours are read only when rows are
 * created.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenlalio.android.R;

import app.engagement.BusinessProfile;

import java.util.ArrayList;


import app.social.ProviderDescriptor;
import app.social.SocialAccountRegistry;

import app.designs.SessionManager;

import app.ui2.PickBusinessTypeCallback;

import app.welcome.BusinessTypeItemView;

public class PickBusinessTypeListView extends LinearLayout {
    public LinearLayout businessTypesContainer;
    public ArrayList<ProviderDescriptor> businessTypes;
    public String selectedBusinessTypeId;
    public ValueCallback<String> completionCallback;
    public Button confirmButton;
    public int selectionTextColor;
    public int selectionBackgroundColor;

    public PickBusinessTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setup(context);
    }

    private void setup(Context context) {
        inflate(context, R.layout.pick_business_type_list_view, this);

        // These defaults are used for rows built during setup; setting the colours later affects
        // only rows created after that.
        selectionBackgroundColor = Color.WHITE;
        selectionTextColor = Color.BLACK;
        confirmButton = findViewById(R.id.confirm_selected_business_type);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (completionCallback != null) {
                    // Passes whatever selectedBusinessTypeId holds at click time, which may be
                    // null.
                    completionCallback.onReceiveValue(selectedBusinessTypeId);
                }
            }
        });

        businessTypes = new ArrayList<>();
        businessTypesContainer = findViewById(R.id.business_types);
        // The container is emptied so that it only ever holds rows added by populateBusinessTypes.
        businessTypesContainer.removeAllViews();

        if (SocialAccountRegistry.getInstance().hasAccounts()) {
            businessTypes = SocialAccountRegistry.getInstance().getAll();
            populateBusinessTypes();
            updateSelection();
        } else {
            SocialAccountRegistry accountRegistry = new SocialAccountRegistry();
            accountRegistry.loadBusinessTypes(new BusinessTypesLoadedCallback(this, accountRegistry));
        }
    }

    /**
     * Appends one row per business type without clearing the container, so a second call
     * duplicates the rows.
     */
    public final void populateBusinessTypes() {
        for (ProviderDescriptor businessType : businessTypes) {
            // Each row gets a PickBusinessTypeCallback bound to this list view, which is how a row
            // reaches back to it.
            BusinessTypeItemView businessTypeItemView = new BusinessTypeItemView(getContext(), new PickBusinessTypeCallback(this));
            businessTypeItemView.setBackgroundColor(Color.WHITE);
            businessTypeItemView.setSelectionBackgroundColor(selectionBackgroundColor);
            businessTypeItemView.setSelectionTextColor(selectionTextColor);
            businessTypeItemView.setBusinessType(businessType);
            businessTypesContainer.addView(businessTypeItemView);
        }
    }

    public String getSelectedBusinessTypeId() {
        return selectedBusinessTypeId;
    }

    public void setCompletionCallback(ValueCallback<String> completionCallback) {
        this.completionCallback = completionCallback;
    }

    public void setSelectionBackgroundColor(int backgroundColor) {
        selectionBackgroundColor = backgroundColor;
    }

    public void setSelectionTextColor(int textColor) {
        selectionTextColor = textColor;
    }

    public final void updateSelection() {
        for (int i = 0; i < businessTypesContainer.getChildCount(); i++) {
            BusinessTypeItemView businessTypeItemView = (BusinessTypeItemView) businessTypesContainer.getChildAt(i);
            // With no current business profile, no row is marked. Otherwise a row is marked when
            // its type id equals the profile's business type id.
            BusinessProfile currentBusiness = SessionManager.getInstance().findCurrentBusinessProfile();
            boolean isCurrentBusinessType = currentBusiness != null
                    ? currentBusiness.businessType.id.equals(businessTypeItemView.businessType.id) : false;
            businessTypeItemView.applySelection(isCurrentBusinessType);
        }
    }
}
