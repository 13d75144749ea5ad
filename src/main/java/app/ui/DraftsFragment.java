/*
 * Shows the business's draft posts in a staggered grid with pull-to-refresh, and opens a tapped
 * draft in the post editor. Each resume shows the wait view and calls reloadDrafts, which requests
 * the draft list and hands the JSON to a PostsLoadCallback tied to the adapter's drafts state. A
 * receiver, registered once per fragment instance, reacts to three broadcasts. On
 * loadDraftsSucceeded it hides the wait view and stops the refresh spinner, when a removed post is
 * announced it reloads, and on cantEditPostReached it redraws the grid. The refresh listener and
 * the receiver both funnel back into reloadDrafts or the adapter's drafts state.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.ApiUrlBuilder;
import app.analytics.StaggeredLayouts;
import com.koushikdutta.ion.builder.Builders;
import app.events.EventList;
import app.designs.SessionManager;
import app.engagement.SocialPost;
import app.events.EventCenter;
import app.feed.DraftsAdapter;
import app.feed.DraftsLoadCallback;
import app.feed.ItemClickListener;
import app.posts.BottomMarginDecoration;
import app.posts.PostsLoadCallback;
import app.posts.RecommendedPostsState;
import app.publish.ApiClientFactory;
import app.publish.PostEditor;
import app.publish.ResponseForwarder;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.NewHomeActivity;
import com.fenlalio.android.views.WaitToInteractView;

import java.lang.ref.WeakReference;

public class DraftsFragment extends Fragment implements ItemClickListener {
    public static final int DEFAULT_FLAG = 0;
    public DraftsAdapter adapter;
    /**
     * Created together with the fragment, so the same receiver object survives view recreation and
     * is registered only once through receiverRegistered.
     */
    public DraftsReceiver receiver = new DraftsReceiver(this);
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public WaitToInteractView waitView;
    /**
     * Makes onCreateView register the three actions only on the first view creation. It is never
     * cleared, so the registration outlives view destruction.
     */
    private boolean receiverRegistered;

    /**
     * Holds the fragment weakly, so a registered receiver does not keep a discarded fragment
     * alive. Events that arrive after the fragment is collected are ignored.
     */
    public static final class DraftsReceiver extends BroadcastReceiver {
        public final WeakReference<DraftsFragment> fragmentRef;

        public DraftsReceiver(DraftsFragment draftsFragment) {
            fragmentRef = new WeakReference<>(draftsFragment);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            DraftsFragment draftsFragment = fragmentRef.get();
            if (draftsFragment != null) {
                String action = intent.getAction();
                if ("loadDraftsSucceeded".equals(action)) {
                    // This ends both the first-load wait view and a
                    // pull-to-refresh spinner.
                    draftsFragment.waitView.setVisibility(View.GONE);
                    draftsFragment.swipeRefresh.setRefreshing(false);
                } else if ("triggerMyActivityReload".equals(action)) {
                    // A reload happens only when the intent carries a removePostId extra. A reload
                    // trigger without that extra is ignored here.
                    if (intent.getStringExtra("removePostId") != null) {
                        int i = DraftsFragment.DEFAULT_FLAG;
                        draftsFragment.reloadDrafts();
                    }
                } else if ("cantEditPostReached".equals(action)) {
                    // Redraws every card from the drafts already held, without fetching again.
                    draftsFragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_profile_drafts, viewGroup, false);
        if (!this.receiverRegistered) {
            this.receiverRegistered = true;
            EventCenter.registerReceiver(this.receiver, "cantEditPostReached");
            EventCenter.registerReceiver(this.receiver, "loadDraftsSucceeded");
            EventCenter.registerReceiver(this.receiver, "triggerMyActivityReload");
        }
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.profile_drafts_grid);
        StaggeredGridLayoutManager safeStaggeredLayoutManager = new StaggeredLayouts.SafeStaggeredLayoutManager();
        // Items may shift between columns to close
        // gaps.
        safeStaggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        this.recyclerView.setLayoutManager(safeStaggeredLayoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full layout pass for them.
        this.recyclerView.setHasFixedSize(true);
        // Keeps up to 25 off-screen item views ready for reuse without rebinding.
        this.recyclerView.setItemViewCacheSize(25);
        this.recyclerView.addItemDecoration(new BottomMarginDecoration());
        this.adapter = new DraftsAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(R.id.mySwipeToRefreshView);
        this.swipeRefresh.setOnRefreshListener(new DraftsRefreshListener(this));
        this.waitView = (WaitToInteractView) inflate.findViewById(R.id.wait_view);
        return inflate;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The wait view is shown before every reload on resume and is hidden again only by the
        // loadDraftsSucceeded broadcast.
        this.waitView.setVisibility(View.VISIBLE);
        reloadDrafts();
    }

    @Override
    public final void onItemClick(int i, View view) {
        SocialPost socialPost;
        DraftsAdapter draftsAdapter = this.adapter;
        // A position outside the loaded list gives no post and the tap is ignored. For example,
        // position 3 with 3 drafts is ignored, and so is any tap on an empty list.
        if (draftsAdapter.drafts.posts.size() <= 0 || draftsAdapter.drafts.posts.size() <= i) {
            socialPost = null;
        } else {
            socialPost = (SocialPost) draftsAdapter.drafts.posts.get(i);
        }
        if (socialPost != null) {
            AppState.instance.getPostModel().logEventToAllSdks("draftOpened");
            // The host activity must be a NewHomeActivity; with any other activity the cast
            // throws.
            NewHomeActivity newHomeActivity = (NewHomeActivity) getActivity();
            newHomeActivity.getClass();
            new PostEditor().editPost(newHomeActivity, socialPost, newHomeActivity.activityHolder);
        }
    }

    public final void reloadDrafts() {
        // Results land in the adapter's drafts state, so onCreateView must have created the
        // adapter before any reload.
        RecommendedPostsState recommendedPostsState = this.adapter.drafts;
        DraftsLoadCallback draftsLoadCallback = new DraftsLoadCallback();
        recommendedPostsState.getClass();
        // The query holds the business id, the auth parameters for the current business and the
        // shared parameters, and is sent to either the staging host or the production host.
        String format = String.format("%s://%s/posts/draft_posts.json?%s&%s&%s", new Object[]{"https", AppHelpers.isStaging() ? "api-staging.backend.example" : "api.backend.example", ApiUrlBuilder.businessIdQuery(), ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams()});
        EventList eventList = recommendedPostsState.cache;
        // The response goes through a ResponseForwarder together with the state's cache EventList
        // and a PostsLoadCallback that pairs the drafts state with the drafts callback.
        PostsLoadCallback postsLoadCallback = new PostsLoadCallback(recommendedPostsState, draftsLoadCallback);
        eventList.getClass();
        ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load(format)).asJsonObject().done(new ResponseForwarder(eventList, postsLoadCallback));
    }
}
