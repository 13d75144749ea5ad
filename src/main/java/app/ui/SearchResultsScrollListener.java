/*
 * Hides the keyboard of a ContentSearchResultsContainerFragment when the user begins dragging its
 * results list; other scroll state changes are ignored.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.fragments.ContentSearchResultsContainerFragment;

public final class SearchResultsScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Held strongly, so the fragment stays reachable for as long as a RecyclerView keeps this
     * listener.
     */
    public final ContentSearchResultsContainerFragment searchResultsContainer;

    public SearchResultsScrollListener(ContentSearchResultsContainerFragment contentSearchResultsContainerFragment) {
        this.searchResultsContainer = contentSearchResultsContainerFragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        // The keyboard hides when the user starts
        // dragging the results, not on flings or settling.
        if (RecyclerView.SCROLL_STATE_DRAGGING == i) {
            ContentSearchResultsContainerFragment fragment = searchResultsContainer;
            fragment.hideKeyboard();
        }
    }
}
