/*
 * A vertical list of business categories, with one BusinessTypeItemView2 row for each. setup
 * clears the inflated container and loads the categories. They come from the shared
 * SocialAccountRegistry when it already holds entries; otherwise a new registry starts a fetch
 * with a BusinessTypesFetchCallback. Each row gets a BusinessTypeSelectionCallback that is given
 * this view, and delegate holds the BusinessTypeListener set by the owner.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import business.BusinessTypesFetchCallback;

import com.fenlalio.android.R;

import app.business.BusinessTypeListener;

import java.util.ArrayList;
import java.util.Iterator;

import app.social.ProviderDescriptor;
import app.social.SocialAccountRegistry;

import app.welcome.BusinessTypeItemView2;

import app.ui2.BusinessTypeSelectionCallback;

public class WelcomePickBusinessTypeListView extends LinearLayout {
    public ArrayList<ProviderDescriptor> businessTypes;
    public LinearLayout businessTypesContainer;
    public BusinessTypeListener delegate;

    public WelcomePickBusinessTypeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelcomePickBusinessTypeListView(Context context, AttributeSet attrs, int defStyle) {
        // The style argument is not forwarded; the superclass always receives 0.
        super(context, attrs, 0);
        setup(context);
    }

    public void setup(Context context) {
        inflate(context, R.layout.welcome_pick_business_type_list_view, this);
        this.businessTypes = new ArrayList<>();
        this.businessTypesContainer = (LinearLayout) findViewById(R.id.business_types);
        this.businessTypesContainer.removeAllViews();
        loadBusinessTypes();
    }

    public final void addBusinessTypeItems() {
        Iterator<ProviderDescriptor> iterator = this.businessTypes.iterator();
        // Appends one row per descriptor without clearing the container first, so each call adds a
        // full set of rows.
        while (iterator.hasNext()) {
            BusinessTypeItemView2 businessTypeItemView = new BusinessTypeItemView2(getContext(), new BusinessTypeSelectionCallback(this));
            businessTypeItemView.setBusinessType(iterator.next());
            this.businessTypesContainer.addView(businessTypeItemView);
        }
    }

    public void loadBusinessTypes() {
        // The shared-registry path fills the rows at once. On the fetch path, this method adds no
        // rows itself.
        if (SocialAccountRegistry.getInstance().hasAccounts()) {
            this.businessTypes = SocialAccountRegistry.getInstance().getAll();
            addBusinessTypeItems();
            return;
        }
        SocialAccountRegistry registry = new SocialAccountRegistry();
        registry.loadBusinessTypes(new BusinessTypesFetchCallback(this, registry));
    }

    public void setDelegate(BusinessTypeListener delegate) {
        this.delegate = delegate;
    }
}
