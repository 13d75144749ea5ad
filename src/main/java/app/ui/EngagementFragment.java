/*
 * Shows a profile engagement panel made of a goals graph, a Most Engaged Post header and a post
 * cell, which stay hidden as a group until a most engaged post is available. Each onResume hides
 * them, resolves the current business, then starts two JSON requests through ApiClientFactory. The
 * first fetches recent engagement info and hands it to EngagementStatsCallback with
 * EngagementLoaderCallback. The second fetches the most engaged post and hands it to
 * MostEngagedPostCallback along with the shared PostHolder. MostEngagedPostReceiver binds and
 * reveals the views when loadMostEngagedPostSucceeded arrives with a post set, and
 * GoalReachedHandler separately shows a congratulations overlay.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HomeLearnPostCell;
import com.fenlalio.android.controls.LearnGoalsGraph;
import com.fenlalio.android.views.SectionHeader;

import app.events.EventCenter;
import app.analytics.ApiUrlBuilder;
import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.engagement.BusinessProfile;
import app.engagement.SocialPost;
import app.listeners.BaseActivity;
import app.publish.ApiClientFactory;
import app.social.EngagementStats;
import app.social.EngagementStatsCallback;
import app.social.MostEngagedPostCallback;
import app.social.PostHolder;
import app.state.AppState;
import com.koushikdutta.ion.builder.Builders;
import app.ripl.helpers.AppHelpers;
import com.koushikdutta.ion.future.ResponseFuture;

import java.lang.ref.WeakReference;
import java.util.List;

public class EngagementFragment extends Fragment {
    public static final int emptyId = 0;
    /**
     * Posting a message here is what shows the goal-reached overlay; the handler holds the
     * fragment weakly.
     */
    public final GoalReachedHandler goalReachedHandler = new GoalReachedHandler(this);
    public final MostEngagedPostReceiver postReceiver = new MostEngagedPostReceiver(this);
    public EngagementStats engagementLoader;
    public LearnGoalsGraph learnGoalsGraph;
    public EngagementLoaderCallback loaderCallback;
    public SectionHeader sectionHeader;
    public HomeLearnPostCell mostEngagedPostCell;
    /**
     * Shared by the post request and the receiver: a non-null mostEngagedPost is the only
     * condition under which the three views are revealed.
     */
    public PostHolder mostEngagedPostModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so it stays active across view
        // recreation until onDestroy.
        EventCenter.registerReceiver(postReceiver, "loadMostEngagedPostSucceeded");
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_engagement, container, false);
        loaderCallback = new EngagementLoaderCallback(this);
        learnGoalsGraph = view.findViewById(R.id.learn_goals_graph);
        view.setBackgroundColor(getResources().getColor(R.color.white, null));
        sectionHeader = view.findViewById(R.id.section_header);
        sectionHeader.setText("Most Engaged Post");
        sectionHeader.setBold(true);
        sectionHeader.setArrowColor(R.color.riplCobalt);
        // A fresh holder for each new view, so a post from an earlier view is not carried over.
        mostEngagedPostModel = new PostHolder();
        mostEngagedPostCell = view.findViewById(R.id.most_engaged_post_cell);
        // The three views start hidden and are only ever made visible as a group.
        learnGoalsGraph.setVisibility(View.GONE);
        sectionHeader.setVisibility(View.GONE);
        mostEngagedPostCell.setVisibility(View.GONE);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventCenter.unregisterReceiver(postReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        learnGoalsGraph.setVisibility(View.GONE);
        sectionHeader.setVisibility(View.GONE);
        mostEngagedPostCell.setVisibility(View.GONE);
        // Each resume starts with a new stats loader and drops the previous one.
        engagementLoader = null;
        if (learnGoalsGraph != null) {
            SessionManager sessions = SessionManager.getInstance();
            List<BusinessProfile> profiles = sessions.getBusinesses();
            // When not logged in, the default business is first chosen from the saved profiles.
            // Login is checked again afterwards, so the requests run only if isLoggedIn is true
            // after that step.
            if (!sessions.isLoggedIn()) {
                sessions.updateDefaultBusiness(profiles);
            }
            if (SessionManager.getInstance().isLoggedIn()) {
                String businessId = SessionManager.getSavedBusinessId();
                EngagementStats loader = engagementLoader = new EngagementStats();
                EngagementLoaderCallback callback = loaderCallback;
                String host = AppHelpers.isStaging() ? "api-staging.example" : "api.example";
                String userId = SessionManager.getInstance().currentBusiness.userId;
                AccountInfo account = SessionManager.getInstance().currentBusiness;
                String authToken = "";
                String username;
                // With no current account, the token and username fall back to empty strings, so
                // the query keeps its shape.
                if (account != null) {
                    authToken = account.authToken;
                    username = account.slug;
                } else {
                    username = "";
                }
                String authQuery = String.format("%s=%s&%s=%s", "auth_token", authToken, "u", username);
                String businessQuery = String.format("%s=%s", "business_id", businessId);
                String url = String.format("%s://%s/users/%s/recent_engagements_info.json?%s&%s",
                        "https", host, userId, authQuery, businessQuery);
                // Only one request for the graph data runs at a time
                if (!loader.loading) {
                    loader.loading = true;
                    ResponseFuture call = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
                            SessionManager.getInstance().currentBusiness).load(url)).asJsonObject();
                    // The stats callback receives both the loader and EngagementLoaderCallback,
                    // whose reference to the fragment is weak.
                    EngagementStatsCallback statsCallback = new EngagementStatsCallback(loader, callback);
                    call.setCallback(statsCallback);
                }
            }
        }
        // Clearing the post before broadcasting means the receiver finds no post, so the views
        // stay hidden until a new one is set.
        mostEngagedPostModel.mostEngagedPost = null;
        EventCenter.broadcast("loadMostEngagedPostSucceeded");
        if (SessionManager.getInstance().isLoggedIn()) {
            PostHolder postHolder = mostEngagedPostModel;
            ApiClientFactory.ApiClient requestLoader = ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
                    SessionManager.getInstance().currentBusiness);
            // Same host choice as the stats request with the test inverted: staging builds use
            // api-staging.example.
            String host = !AppHelpers.isStaging() ? "api.example" : "api-staging.example";
            // Here the auth, common and business id query parts come from ApiUrlBuilder instead of
            // being formatted inline as in the stats request.
            String url = String.format("%s://%s/posts/most_engaged_post.json?%s&%s&%s",
                    "https",
                    host,
                    ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
                    ApiUrlBuilder.commonQueryParams(),
                    ApiUrlBuilder.businessIdParam(SessionManager.getSavedBusinessId()));
            ResponseFuture call = ((Builders.Any.B) requestLoader.load(url)).asJsonObject();
            MostEngagedPostCallback postCallback = new MostEngagedPostCallback(postHolder);
            call.setCallback(postCallback);
        }
        // Reveals the views only if a post is already set at this point; otherwise it is left to
        // the broadcast handled by MostEngagedPostReceiver.
        SocialPost post = mostEngagedPostModel.mostEngagedPost;
        if (post != null) {
            mostEngagedPostCell.bind(post, new OpenPostDetailClickListener(this, getContext(), post));
            learnGoalsGraph.setVisibility(View.VISIBLE);
            sectionHeader.setVisibility(View.VISIBLE);
            mostEngagedPostCell.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listener handed to the stats request; it holds the fragment weakly, so a pending request
     * does not keep the fragment reachable.
     */
    public static final class EngagementLoaderCallback implements EngagementStats.StatsListener {
        public WeakReference<EngagementFragment> fragmentRef;

        public EngagementLoaderCallback(EngagementFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
    }

    public static final class MostEngagedPostReceiver extends BroadcastReceiver {
        public final WeakReference<EngagementFragment> fragmentRef;

        public MostEngagedPostReceiver(EngagementFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            EngagementFragment fragment = fragmentRef.get();
            String action = intent.getAction();
            // Binds the cell with a click listener that opens the post's details, then reveals all
            // three views together; with no post it changes nothing.
            if ("loadMostEngagedPostSucceeded".equals(action)) {
                SocialPost post = fragment.mostEngagedPostModel.mostEngagedPost;
                if (post != null) {
                    fragment.mostEngagedPostCell.bind(post, new OpenPostDetailClickListener(fragment, fragment.getContext(), post));
                    fragment.learnGoalsGraph.setVisibility(View.VISIBLE);
                    fragment.sectionHeader.setVisibility(View.VISIBLE);
                    fragment.mostEngagedPostCell.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static final class GoalReachedHandler extends Handler {
        public final WeakReference<EngagementFragment> fragmentRef;

        public GoalReachedHandler(EngagementFragment engagementFragment) {
            this.fragmentRef = new WeakReference<>(engagementFragment);
        }

        @Override
        public final void handleMessage(Message message) {
            EngagementFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            BaseActivity context = (BaseActivity) fragment.getActivity();
            // The overlay is added only when the activity exists and is not finishing, the
            // fragment is visible and the activity is not paused. Otherwise the message is dropped
            // and any pending ones stay queued.
            if (context != null && 0 == emptyId && fragment.isVisible() && !context.isFinishing()) {
                if (context.paused) {
                    return;
                }
                // Logs showedCongratsGoalReached to every analytics SDK before the overlay is
                // shown.
                AppState.instance.getPostModel().logEventToAllSdks("showedCongratsGoalReached");
                String businessId = SessionManager.getSavedBusinessId();
                InfoOverlayFragment congratsFragment = new InfoOverlayFragment();
                SharedPrefs.getDate("user_business_id: " + businessId);
                FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
                // Added into the activity's info_overlay_container and put on the back stack, so
                // Back removes it.
                transaction.add(R.id.info_overlay_container, (Fragment) congratsFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                // Clearing all pending callbacks and messages once the overlay is shown stops
                // queued messages from adding it again.
                removeCallbacksAndMessages(null);
            }
        }
    }
}
