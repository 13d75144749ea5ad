/*
 * Searches stock photos and videos inside a MediaPickerActivity and shows the results in a
 * four-column grid, with a search field, photo and video tabs, and an error view. search() clears
 * the shared StockMediaSearchManager and asks it for page 1. The outcome arrives as EventCenter
 * broadcasts, which ResultsReceiver turns into either the grid or the error view. Tapping a result
 * goes to searchStockMedia, which logs the tap and requests the chosen item from the API;
 * SelectionCallbacks handles the reply. The activity is held only weakly, so every path checks it
 * for null. The receiver is registered in onCreateView and unregistered in onDestroyView.
 */
package app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.MediaPickerActivity;
import com.fenlalio.android.controls.RiplSearchView;
import com.fenlalio.android.controls.RiplSearchQueryListener;
import com.fenlalio.android.controls.StockMediaErrorView;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.callback2.VoidCallback;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.feed.StockMediaAdapter;
import app.listeners.MediaPreviewListener;
import app.publish.ApiClientFactory;
import app.ripl.helpers.AppHelpers;
import app.social.MediaPickResultCallback;
import app.social.MediaPickerState;
import app.social.StockMediaConstants;
import app.social.StockMediaSearchManager;
import app.state.AppState;
import app.ui2.MediaPickerViewHolder;
import com.koushikdutta.ion.future.ResponseFuture;
import app.storage.DesignDirectory;
import app.events.EventCenter;
import com.koushikdutta.ion.builder.Builders;
import app.util.StringUtils;

public class StockMediaFragment
        extends Fragment
        implements VoidCallback, RiplSearchView.SearchDelegate
{
    /**
     * Used as the result count when the search manager's list is null in the failure branch.
     */
    public static final int NONE = 0;

    /**
     * Closes the wait view opened by search or searchStockMedia; does nothing once the activity
     * has been collected.
     */
    public static void updateActivityState(StockMediaFragment fragment)
    {
        MediaPickerActivity activity = fragment.activityRef.get();
        if (activity != null)
        {
            activity.hideWaitView();
        }
    }

    /**
     * Sorts the three stock media broadcasts by action name. Through the weak fragment reference,
     * a broadcast that arrives after the fragment is collected is ignored.
     */
    public final class ResultsReceiver
            extends BroadcastReceiver
    {
        public WeakReference<StockMediaFragment> fragmentRef = new WeakReference<>(StockMediaFragment.this);

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            StockMediaFragment fragment = fragmentRef.get();
            if (fragment != null)
            {
                if ("stockMediaSearchResultsProcessed".equals(action))
                {
                    updateActivityState(fragment);
                    // Refreshes the adapter before checking the count, so the grid already
                    // reflects the new results.
                    fragment.onEvent();

                    // The manager's listeners list holds the current results; a null list counts
                    // as zero. For example, a term with no matches gives size 0, so the search
                    // error and the error view appear and the grid hides.
                    CopyOnWriteArrayList<StockMediaConstants> mediaList = fragment.mediaList.listeners;
                    int size = mediaList != null ? mediaList.size() : 0;
                    if (size == 0)
                    {
                        MediaPickerActivity activity = fragment.activityRef.get();
                        if (activity != null)
                        {
                            // Passes the activity's current mix title to the search error; skipped
                            // if the activity is gone, though the error view is still shown.
                            fragment.errorView.showSearchError(activity, activity.getMixTitle());
                        }

                        fragment.showErrorView();
                    }
                    else
                    {
                        fragment.errorView.setVisibility(View.GONE);
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                else if ("stockMediaHideKeyboardAction".equals(action))
                {
                    fragment.hideKeyboard();
                }
                else if ("stockMediaSearchResultsFailed".equals(action))
                {
                    updateActivityState(fragment);
                    CopyOnWriteArrayList<StockMediaConstants> mediaList = fragment.mediaList.listeners;
                    int size = mediaList != null ? mediaList.size() : NONE;
                    // A failure shows the server error only when no results are listed; otherwise
                    // the grid keeps what it already shows.
                    if (size == 0)
                    {
                        fragment.errorView.showServerError(fragment.getActivity());
                        fragment.showErrorView();
                    }
                }
            }
        }
    }

    /**
     * Starts out empty so that any call made before onCreateView sees a null activity.
     */
    public WeakReference<MediaPickerActivity> activityRef = new WeakReference<>(null);
    /**
     * One receiver handles all three actions and is registered again with each new view.
     */
    public ResultsReceiver resultsReceiver = new ResultsReceiver();

    public RecyclerView recyclerView;
    public StockMediaAdapter adapter;
    public StockMediaSearchManager mediaList;
    public StockMediaErrorView errorView;
    public RiplSearchView searchView;
    public TabLayout tabLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_media_picker_stock_media, container, false);

        // The cast needs the host to be a MediaPickerActivity; a detached fragment gives null,
        // which the checks below handle.
        MediaPickerActivity activity = (MediaPickerActivity) getActivity();
        this.activityRef = new WeakReference<>(activity);

        // Registered before the first search below, so that search's result broadcasts reach the
        // receiver.
        EventCenter.registerReceiver(resultsReceiver, "stockMediaSearchResultsProcessed");
        EventCenter.registerReceiver(resultsReceiver, "stockMediaSearchResultsFailed");
        EventCenter.registerReceiver(resultsReceiver, "stockMediaHideKeyboardAction");

        // Stays empty without an activity, and search() ignores an empty term.
        String initialSearchString = "";
        if (activity != null)
        {
            initialSearchString = activity.getMixTitle();
        }

        searchView = rootView.findViewById(R.id.stock_media_search_field);
        if (searchView != null)
        {
            searchView.setDelegate(this);
            BusinessProfile bizProfile = SessionManager.getInstance().findCurrentBusinessProfile();
            // The field is prefilled with the mix title unless it equals the business profile's
            // default stock search term; with no profile it is always prefilled. The search below
            // runs with the title in either case.
            boolean updateStringCond = bizProfile != null ? !bizProfile.defaultStockMediaSearchTerm.equals(initialSearchString) : true;
            if (updateStringCond)
            {
                searchView.setSearchString(initialSearchString);
            }
        }

        // Configure Tab Layout
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setTabRippleColor(null);
        // The first color is for unselected tab text, the second for the selected tab.
        tabLayout.setTabTextColors(
                AppState.instance.appContext.getResources().getColor(R.color.riplSlate, null),
                AppState.instance.appContext.getResources().getColor(R.color.riplCobalt, null));
        // The photo tab is always position 0; getMediaType relies on that order.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.stock_media_photo_tab_title)));
        MediaPickerActivity mediaActivity = activityRef.get();
        // Without video support only the photo tab exists, so the tab bar is hidden.
        if (mediaActivity != null && mediaActivity.canPickVideo())
        {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.stock_media_video_tab_title)));
        }
        else
        {
            tabLayout.setVisibility(View.GONE);
        }

        // The listener is added after the tabs, so the first tab's automatic selection during
        // setup does not trigger onTabSelected and a search before the grid exists.
        tabLayout.addOnTabSelectedListener(new TabListener());

        recyclerView = rootView.findViewById(R.id.media_picker_recycler_view);
        recyclerView.setHasFixedSize(false);
        // Keeps up to 200 offscreen item views bound; the padding is 4 raw pixels on each side.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setPadding(4, 4, 4, 4);

        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration());

        // The adapter and search manager are made once per fragment instance and kept across view
        // recreation, so earlier results survive; the adapter reads results through the shared
        // manager.
        if (this.adapter == null)
        {
            this.adapter = new StockMediaAdapter();
            this.mediaList = new StockMediaSearchManager();
            this.adapter.searchManager = this.mediaList;
        }

        // The callbacks are replaced on every view creation so they refer to the current fragment
        // and activity.
        this.adapter.provider = new MediaPickerCallbacks3(this);
        this.adapter.pickerHost = new MediaPreviewListener(activity);
        this.adapter.callback = new StockMediaCallbacks(this);

        recyclerView.addOnScrollListener(new ScrollStateListener(this));
        recyclerView.setAdapter(this.adapter);

        errorView = rootView.findViewById(R.id.stock_media_error_view);
        MediaPickerActivity errorActivity = activityRef.get();
        if (errorActivity != null)
        {
            errorView.setStockMediaErrorViewListener(errorActivity);
        }

        // Logged as not user initiated; an empty title results in no search.
        search(initialSearchString, false);

        Button stockMediaAttributionButton = rootView.findViewById(R.id.stock_media_attribution);
        stockMediaAttributionButton.setOnClickListener(new PexelsLinkClickListener(this));

        return rootView;
    }

    @Override
    public final void onDestroyView()
    {
        // Registered again by the next onCreateView.
        EventCenter.unregisterReceiver(resultsReceiver);
        super.onDestroyView();
    }

    /**
     * Only stores the trimmed query as the activity's selectedMixId and runs no search. For
     * example, "  cats " stores "cats", and a query of only spaces stores "".
     */
    @Override
    public final void onQuerySubmitted(String query)
    {
        MediaPickerActivity activity = activityRef.get();
        if (activity != null)
        {
            String trimmedQuery = StringUtils.trim(query).toString();
            if (trimmedQuery.length() == 0)
            {
                trimmedQuery = null;
            }
            if (trimmedQuery != null)
            {
                activity.selectedMixId = trimmedQuery;
            }
            else
            {
                activity.selectedMixId = "";
            }
        }
    }

    @Override
    public final void onQueryChanged(String query)
    {
        hideKeyboard();
        // Typed searches count as user initiated in the analytics event.
        search(query, true);
    }

    public final StockMediaConstants.StockMediaType getMediaType()
    {
        // Any position other than 0, including -1 when no tab is selected, maps to video.
        int position = tabLayout.getSelectedTabPosition();
        StockMediaConstants.StockMediaType mediaType = position == 0 ? StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO : StockMediaConstants.StockMediaType.STOCK_MEDIA_VIDEO;
        return mediaType;
    }

    // False only when the video tab is selected and the calling activity does not allow video.
    public final boolean isSelectedTabSupported()
    {
        Activity activity = activityRef.get();
        boolean isVideoTabSelected = getMediaType() == StockMediaConstants.StockMediaType.STOCK_MEDIA_VIDEO;
        // A photo tab or a missing activity counts as supported.
        if (!isVideoTabSelected || activity == null)
        {
            return true;
        }
        else
        {
            new DesignDirectory();
            // Passes the component that started the activity, and supports video only when
            // blocksVideo returns false.
            return !DesignDirectory.blocksVideo(true, activity.getCallingActivity());
        }
    }

    @Override
    public final void onEvent()
    {
        // Also called by ResultsReceiver once results are processed.
        this.adapter.refreshAll();
    }

    /**
     * Handles a tap on a result tile. A tile already selected goes straight to
     * adapter.updateSelection with no request. Otherwise the tap shows the wait view, logs
     * stockMediaClicked with the media id, type and business type, and requests the item. The
     * search id ties this request to the search that produced the tile.
     */
    public static void searchStockMedia(final StockMediaFragment fragment, final StockMediaConstants stockMediaConstants, final MediaPickerViewHolder viewHolder, final String pexelsSearchId)
    {
        fragment.hideKeyboard();
        if (viewHolder.selected)
        {
            fragment.adapter.updateSelection(viewHolder);
        }
        else
        {
            final MediaPickerActivity activity = fragment.activityRef.get();
            if (activity != null)
            {
                activity.showWaitView();
            }

            String externalId = stockMediaConstants.getExternalMediaId();
            StockMediaConstants.StockMediaType stockMediaType = stockMediaConstants.getMediaType();
            AnalyticsTracker tracker = AppState.instance.getPostModel();
            // Only the photo type gives "photo"; every other type is logged as "video".
            String mediaType = stockMediaType == StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO ? "photo" : "video";
            JSONObject properties = new JSONObject();
            AnalyticsTracker.putIfNotNull("mediaID", externalId, properties);
            AnalyticsTracker.putIfNotNull("mediaType", mediaType, properties);
            AnalyticsTracker.addBusinessTypeTo(properties);
            tracker.logEventWithProperties("stockMediaClicked", properties);

            MediaPickerState mediaPickerState = new MediaPickerState();
            SelectionCallbacks selectionCallbacks = new SelectionCallbacks(fragment, viewHolder, stockMediaType);

            // The loading flag is set before the request is sent; MediaPickResultCallback gets the
            // same state object to report against.
            if (!mediaPickerState.loading.get())
            {
                mediaPickerState.loading.set(true);

                String serverPath = stockMediaType == StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO ? "/stock_media/photo" : "/stock_media/video";
                // Builds https, the host chosen by staging mode, the media-type path, and then
                // four query parts joined by "&": the provider, the external id with the search
                // id, the auth query and the common parameters. For example, photo id 42 with
                // search id s1 gives
                // /stock_media/photo?stock_media_provider=...&external_media_id=42&search_id=s1&...
                // .
                ResponseFuture api = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
                        .load(String.format(
                                "%s://%s%s?%s&%s&%s&%s",
                                "https",
                                AppHelpers.isStaging() ? "staging-api.example" : "api.example",
                                serverPath,
                                "stock_media_provider=pexels",
                                String.format(
                                        "external_media_id=%s&search_id=%s",
                                        externalId,
                                        pexelsSearchId
                                ),
                                ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
                                ApiUrlBuilder.commonQueryParams()
                        )))
                        .asJsonObject();
                MediaPickResultCallback resultCallback = new MediaPickResultCallback(mediaPickerState, selectionCallbacks);
                api.setCallback(resultCallback);
            }
        }
    }

    /**
     * Reruns the search when the tab changes, or shows the video-unsupported message when the
     * video tab is selected but the calling activity blocks video.
     */
    public final class TabListener
            implements TabLayout.OnTabSelectedListener
    {
        @Override
        public final void onTabSelected(TabLayout.Tab aTab)
        {
            MediaPickerActivity activity = activityRef.get();
            if (activity != null)
            {
                // True only for the video tab when isSelectedTabSupported reports that video is
                // not allowed.
                if (!isSelectedTabSupported() && getMediaType() != StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO)
                {
                    StockMediaErrorView videoErrorView = errorView;
                    Context context = getActivity();
                    // Without an attached activity the message content is left as is, but the
                    // error view is still shown below.
                    if (context != null)
                    {
                        videoErrorView.serverErrorContainer.setVisibility(View.GONE);
                        videoErrorView.iconView.setVisibility(View.VISIBLE);
                        videoErrorView.setErrorContent(
                                context.getDrawable(R.drawable.stock_media_design_not_support_video_icon),
                                context.getString(R.string.stock_media_design_error_text_line1),
                                context.getString(R.string.stock_media_design_error_text_line2));
                    }
                    // Detaching the query listener stops typed queries from searching while the
                    // unsupported message is shown; the else branch attaches a new one.
                    searchView.searchView.setOnQueryTextListener(null);
                    showErrorView();
                }
                else
                {
                    errorView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    searchView.searchView.setOnQueryTextListener(new RiplSearchQueryListener(searchView));
                    // Reruns with the activity's mix title; the analytics flag is true only when
                    // the field holds a query.
                    search(activity.getMixTitle(), searchView.hasSearchQuery());
                }
            }

        }

        /**
         * Unselecting and reselecting a tab do nothing, so tapping the current tab again does not
         * rerun the search.
         */
        @Override
        public final void onTabUnselected(TabLayout.Tab aTab)
        {
        }

        @Override
        public final void onTabReselected(TabLayout.Tab aTab)
        {

        }
    }

    /**
     * A null, empty or whitespace-only query returns at once and leaves the current results and
     * wait view unchanged. Otherwise it clears the results, the latest response and the grid
     * before asking the manager for page 1. The outcome arrives through ResultsReceiver, not as a
     * return value.
     */
    public final void search(String query, boolean isUserInitiated)
    {
        hideKeyboard();

        String trimmedQuery = StringUtils.trim(query).toString();
        if (trimmedQuery.length() == 0)
        {
            trimmedQuery = null;
        }
        if (trimmedQuery != null)
        {
            MediaPickerActivity activity = activityRef.get();
            if (activity != null)
            {
                activity.showWaitView();
            }

            mediaList.listeners.clear();
            mediaList.latestResponse.set(null);
            // Notifying now empties the grid straight away, so stale tiles never show while the
            // new search runs.
            adapter.notifyDataSetChanged();

            MediaPickerActivity searchActivity = activityRef.get();
            // The request is sent only while the activity is alive and the selected tab is
            // supported, or is the photo tab.
            if (searchActivity != null && (isSelectedTabSupported() || getMediaType() == StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO))
            {
                AnalyticsTracker tracker = AppState.instance.getPostModel();
                String mediaType = getMediaType() == StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO ? "photo" : "video";
                JSONObject properties = new JSONObject();
                AnalyticsTracker.putIfNotNull("searchTerm", trimmedQuery, properties);
                AnalyticsTracker.putIfNotNull("mediaType", mediaType, properties);
                AnalyticsTracker.putBoolean("isUserInitiatedSearch", properties, isUserInitiated);
                AnalyticsTracker.addBusinessTypeTo(properties);
                tracker.logEventWithProperties("stockMediaSearched", properties);
                // The last term sent becomes the activity's selectedMixId.
                searchActivity.selectedMixId = trimmedQuery;
                mediaList.search(getMediaType(), trimmedQuery, 1);
            }
        }
    }

    public final void hideKeyboard()
    {
        MediaPickerActivity activity = activityRef.get();
        // Needs both the activity and the search field; flag 0 hides the keyboard with no extra
        // conditions.
        if (activity != null && searchView != null)
        {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    public final void showErrorView()
    {
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Raises the error view above its siblings so it draws over the hidden grid.
        errorView.bringToFront();
    }
}
