/*
 * On pull-to-refresh, shows the owner's refresh overlay first and then asks the owner to reload
 * its recent posts.
 */
package app.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ProfilePostsFragment owner;

    public SwipeRefreshListener(ProfilePostsFragment profilePostsFragment) {
        this.owner = profilePostsFragment;
    }

    @Override
    public final void onRefresh() {
        owner.refreshOverlay.setVisibility(View.VISIBLE);
        owner.loadRecentPosts();
    }
}
