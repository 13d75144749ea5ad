/*
 * Connects the pull-to-refresh gesture to DraftsFragment.reloadDrafts. The spinner stays on until
 * the fragment receives loadDraftsSucceeded.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class DraftsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final DraftsFragment host;

    public DraftsRefreshListener(DraftsFragment host2) {
        host = host2;
    }

    @Override
    public final void onRefresh() {
        DraftsFragment draftsFragment = host;
        draftsFragment.reloadDrafts();
    }
}
