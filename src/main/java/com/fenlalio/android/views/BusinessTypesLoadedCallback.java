/*
 * Listens to the registry for the business type picker: after a successful fetch it hands the
 * registry's types to the view, builds the list and then updates the selection. A failed fetch
 * shows a long toast instead.
 */
package com.fenlalio.android.views;

import android.widget.Toast;

import app.social.SocialAccountRegistry;
import app.state.AppState;

/**
 * Fills the business type list, and marks the current business's type, once the registry has
 * fetched the types.
 */
public final class BusinessTypesLoadedCallback implements SocialAccountRegistry.BusinessTypesListener {
    public final PickBusinessTypeListView view;
    public final SocialAccountRegistry registry;

    public BusinessTypesLoadedCallback(PickBusinessTypeListView view, SocialAccountRegistry registry) {
        this.view = view;
        this.registry = registry;
    }

    @Override
    public final void onLoaded(boolean loaded) {
        if (loaded) {
            this.view.businessTypes = this.registry.getAll();
            this.view.populateBusinessTypes();
            // This runs after populateBusinessTypes, so the selection is applied to rows that
            // already exist.
            this.view.updateSelection();
        } else {
            Toast.makeText(AppState.instance.appContext, "We had a problem loading the business types.", Toast.LENGTH_LONG).show();
        }
    }
}
