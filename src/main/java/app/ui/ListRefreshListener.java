/*
 * Reloads the owning discover fragment's collections when the user pulls to refresh.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final HomeDiscoverFragment owner;

    public ListRefreshListener(HomeDiscoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        owner.reloadCollections();
    }
}
