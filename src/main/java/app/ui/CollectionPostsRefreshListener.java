/*
 * Swipe-to-refresh handler for CollectionPostsFragment that makes the fragment's refresh overlay
 * visible and then starts a reload through loadPosts.
 */
package app.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenlalio.android.fragments.CollectionPostsFragment;

public final class CollectionPostsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final CollectionPostsFragment fragment;

    public CollectionPostsRefreshListener(CollectionPostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.refreshOverlay.setVisibility(View.VISIBLE);
        fragment.loadPosts();
    }
}
