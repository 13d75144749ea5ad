/*
 * Bridges SearchView text events to the search view's delegate, refreshing the stock icon on each
 * change and storing the trimmed query on submit. A delegate that is no longer available makes
 * both callbacks skip forwarding.
 */
package com.fenlalio.android.controls;

import android.widget.SearchView;

public final class RiplSearchQueryListener implements SearchView.OnQueryTextListener {
    public final RiplSearchView searchView;

    public RiplSearchQueryListener(RiplSearchView riplSearchView) {
        searchView = riplSearchView;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        this.searchView.updateStockIcon();
        RiplSearchView.SearchDelegate delegate = searchView.delegateRef.get();
        if (delegate == null) {
            return false;
        }
        // Every text change goes to the delegate's onQuerySubmitted with the raw, untrimmed text.
        delegate.onQuerySubmitted(newText);
        // Returning false lets SearchView run its default handling of the change.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        searchView.searchString = RiplSearchView.trimmedSearchQueryOf(searchView);
        RiplSearchView.SearchDelegate delegate = searchView.delegateRef.get();
        // Focus is cleared before forwarding, which dismisses the keyboard even when no delegate
        // remains.
        searchView.searchView.clearFocus();
        if (delegate == null) {
            return true;
        }
        delegate.onQueryChanged(searchView.searchString);
        // Returning true tells SearchView the submit was handled, so it takes no default action.
        return true;
    }
}
