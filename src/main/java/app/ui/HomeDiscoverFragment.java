/*
 * Shows a pull-to-refresh staggered grid of feed collections, driven by a HomeFeedAdapter.
 * onCreateView points the adapter's listeners back at this fragment through weak references and
 * then calls reloadCollections. That call clears the feed, shows the wait view and requests the
 * collection rows, whose response reaches the adapter through SocialCalendarCallback; onLoaded
 * hides the wait view again. A business change or business type update reloads the same way.
 * Tracking, selection and see-all callbacks are forwarded to the host activity, which must
 * implement each matching interface or the casts throw.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenlalio.android.R;
import com.fenlalio.android.views.WaitToInteractView;

import app.actions.ActionButton;
import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.StaggeredLayouts;
import app.callbacks3.AdapterHolder;
import app.callbacks3.Calendar2;
import app.callbacks3.SocialCalendarCallback;
import app.ripl.helpers.AppHelpers;
import app.events.EventCenter;
import app.designs.SessionManager;
import app.engagement.Collection2;
import com.koushikdutta.ion.future.ResponseFuture;
import app.posts.BottomMarginDecoration;
import app.posts.CollectionRowListener;
import app.posts.EventTracker;
import app.posts.HomeFeedAdapter;
import app.posts.OnMediaSelectListener;
import app.posts.PostSelectionListener;
import app.posts.PostSelectionListener2;
import app.posts.RecommendedPostsAdapter;
import app.publish.ApiClientFactory;
import com.koushikdutta.ion.builder.Builders;
import app.social.ScheduledAction;
import app.social.ScheduledActionsState;
import app.state.AppState;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class HomeDiscoverFragment extends Fragment implements PostSelectionListener, OnMediaSelectListener, PostSelectionListener2, CollectionRowListener, EventTracker {
    public static final int defaultRequestCode = 0;
    /**
     * Holds the fragment weakly, so registering the receiver with EventCenter does not keep a
     * destroyed fragment reachable.
     */
    public final BusinessChangeReceiver businessReceiver = new BusinessChangeReceiver(this);

    public HomeFeedAdapter discoverPresenter;
    public SwipeRefreshLayout swipeRefresh;
    public WaitToInteractView waitView;
    public RecyclerView postsGrid;

    // Empty constructor required by fragment
    public HomeDiscoverFragment() {}

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_discover, container, false);

        waitView = rootView.findViewById(R.id.wait_view);

        swipeRefresh = rootView.findViewById(R.id.mySwipeToRefreshView);
        swipeRefresh.setOnRefreshListener(new ListRefreshListener(this));

        postsGrid = rootView.findViewById(R.id.home_discover_posts_grid);
        StaggeredGridLayoutManager layoutManager = new StaggeredLayouts.SafeStaggeredLayoutManager();
        // Lets the layout manager move items between columns to close gaps as item heights settle.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        postsGrid.setLayoutManager(layoutManager);
        postsGrid.setHasFixedSize(true);
        // Keeps up to 25 off-screen item views ready before they are recycled.
        postsGrid.setItemViewCacheSize(25);
        postsGrid.addItemDecoration(new BottomMarginDecoration());
        // Create the presenter and hook up the grid
        discoverPresenter = new HomeFeedAdapter();
        // Weak references let the adapter and its schedule loader call back into the fragment
        // without keeping it alive.
        discoverPresenter.loadingListener = new WeakReference<>(this);
        discoverPresenter.sectionListener = new WeakReference<>(this);
        discoverPresenter.scheduleLoader.hostRef = new WeakReference<>(this);
        discoverPresenter.businessTypeListener = new WeakReference<>(this);
        discoverPresenter.calendarListener = new WeakReference<>(this);
        postsGrid.setAdapter(discoverPresenter);

        // Kick off a query for the top set of posts
        reloadCollections();
        // Reload when the business changes
        EventCenter.registerReceiver(businessReceiver, "userBusinessChangedEvent");
        // Both actions go to the same receiver, which reloads for either.
        EventCenter.registerReceiver(businessReceiver, "userBusinessTypeUpdatedEvent");

        return rootView;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Drops the refresh listener, which refers back to this fragment, from the layout.
        if(swipeRefresh != null) swipeRefresh.setOnRefreshListener(null);
    }

    public static final class BusinessChangeReceiver extends BroadcastReceiver {

        public WeakReference<HomeDiscoverFragment> activityRef;

        public BusinessChangeReceiver(HomeDiscoverFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override public void onReceive(Context context, Intent intent) {
            // Returns quietly once the fragment has been collected.
            final HomeDiscoverFragment activity = this.activityRef.get();
            if(activity == null) return;

            if(intent.getAction().equals("userBusinessChangedEvent") || intent.getAction().equals("userBusinessTypeUpdatedEvent")) {
                activity.reloadCollections();
                // The pull-to-refresh spinner stops at once. The wait view shown by
                // reloadCollections marks loading until onLoaded.
                activity.swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override public void onMediaSelected(ScheduledAction scheduledAction) {
        ((OnMediaSelectListener)getActivity()).onMediaSelected(scheduledAction);
    }

    @Override public boolean acceptSelection(ActionButton menuJson) {
        return ((PostSelectionListener)getActivity()).acceptSelection(menuJson);
    }

    /**
     * Logs eyebrowClicked for every non-null button. Only an openUrl action with a URL also logs
     * eyebrowUrlClicked and opens the URL with ACTION_VIEW. name and value are cast to String, so
     * any other type there throws.
     */
    @Override public void onItemSelected(ActionButton button) {
        if (button != null) {
            String actionName = (String) button.name;
            String actionUrl = (String) button.value;
            AnalyticsTracker tracker = AppState.instance.getPostModel();
            JSONObject props = new JSONObject();
            AnalyticsTracker.putIfNotNull("actionName", actionName, props);
            tracker.logEventWithProperties("eyebrowClicked", props);
            if ("openUrl".equals(actionName) && actionUrl != null) {
                AnalyticsTracker urlTracker = AppState.instance.getPostModel();
                JSONObject urlProps = new JSONObject();
                AnalyticsTracker.putIfNotNull("actionName", actionName, urlProps);
                AnalyticsTracker.putIfNotNull("actionUrl", actionUrl, urlProps);
                urlTracker.logEventWithProperties("eyebrowUrlClicked", urlProps);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
                startActivity(i);
            }
        }
    }

    public final void reloadCollections() {
        // Uses waitView and discoverPresenter without checks, so it must run only after
        // onCreateView has set them.
        waitView.setVisibility(View.VISIBLE);
        // Reset the feed contents before querying the collection rows again
        HomeFeedAdapter adapter = discoverPresenter;
        // The lists, page counter and schedule data are reset and both adapters are notified, so
        // the grid empties before the new response arrives.
        adapter.businessTypes = new ArrayList<>();
        adapter.posts = new ArrayList<>();
        adapter.nextPage = 1;
        adapter.notifyDataSetChanged();
        RecommendedPostsAdapter scheduleLoader = adapter.scheduleLoader;
        scheduleLoader.data = new ScheduledActionsState();
        scheduleLoader.notifyDataSetChanged();
        // Only the host depends on the staging check; the rest of the request is the same.
        String host = AppHelpers.isStaging() ? "api-staging.example" : "api.example";
        Object[] args = new Object[9];
        args[0] = "https";
        args[1] = host;
        args[2] = ApiUrlBuilder.clientParam();
        args[3] = ApiUrlBuilder.versionParam();
        args[4] = ApiUrlBuilder.userParam(SessionManager.getInstance().currentBusiness);
        args[5] = ApiUrlBuilder.deviceParam();
        Date now = new Date();
        // Locale.US keeps digits ASCII whatever the device language. The pattern writes the offset
        // as, for example, +02:00, and Uri.encode turns ':' into %3A and '+' into %2B, so the
        // value stays one intact query parameter.
        args[6] = String.format("%s=%s", "client_timestamp",
                Uri.encode(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US).format(now)));
        args[7] = "social_calendar_show_collection=true";
        args[8] = String.format("%s=%s", "social_calendar_mode", "specific_day");
        // Nine arguments fill nine placeholders: the scheme, the host, then seven query parameters
        // joined by '&' after the collection_rows.json path.
        String url = String.format("%s://%s/collections/collection_rows.json?%s&%s&%s&%s&%s&%s&%s", args);
        // The request carries the current user's session; the response reaches the adapter through
        // SocialCalendarCallback.
        ResponseFuture request = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
                SessionManager.getInstance().currentBusiness).load(url)).asJsonObject();
        // The callback is given the adapter that was just cleared, wrapped in an AdapterHolder.
        SocialCalendarCallback rowsCallback = new SocialCalendarCallback(new Calendar2(), new AdapterHolder(adapter));
        request.setCallback(rowsCallback);
    }

    /**
     * This override and the three after it pass their arguments unchanged to the host activity.
     */
    @Override
    public void trackEvent(String event, String section) {
        ((EventTracker)getActivity()).trackEvent(event, section);
    }

    @Override
    public void onSeeAll(Collection2 collection) {
        ((CollectionRowListener)getActivity()).onSeeAll(collection);
    }

    @Override
    public boolean shouldTrack(String section, String identifier, String label) {
        return ((EventTracker)getActivity()).shouldTrack(section, identifier, label);
    }

    @Override
    public boolean shouldTrack(ActionButton button) {
        return ((CollectionRowListener)getActivity()).shouldTrack(button);
    }

    @Override
    public void onLoaded() {
        // Ends both loading indicators that a reload or a pull-to-refresh turned on.
        swipeRefresh.setRefreshing(false);
        waitView.setVisibility(View.GONE);
    }
}
