/*
 * Feeds a RecyclerView with a stacked list. The order is: an optional notice banner, an optional
 * social calendar, an optional user businesses strip, one full-span row per collection in
 * businessTypes, a recommended posts header when collections exist, and then the loaded posts.
 * getItemCount, getItemViewType, isLoadingRow and onBindViewHolder each recompute the same header
 * offsets from live session state, so all of them must follow that order. Binding the recommended
 * header starts the weekly recommendations request and the first page of posts. Binding the post
 * twelve from the end requests the next page through loadPostsPage, and nextPage and pageLoading
 * keep those requests from overlapping.
 */
package app.posts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.analytics.ApiUrlBuilder;
import app.analytics.StaggeredLayouts;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.engagement.BusinessProfile;
import app.engagement.Collection2;
import app.engagement.SocialPost;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.social.ScheduledActionsCallback;
import app.social.ScheduledActionsState;
import app.social.SocialAccountRegistry;
import app.social.SocialCalendarModel;
import app.state.AppState;
import com.koushikdutta.async.future.FutureCallback;
import app.events.EventCenter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.koushikdutta.ion.future.ResponseFuture;
import app.parsing.PostListParser;
import com.koushikdutta.ion.builder.Builders;

/**
 * Creates a multi column feed with optional elements above the business types.
 */
public final class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public static final int LOG_TAG;
    // handles state for the social calendar
    public SocialCalendarModel filterState;
    /**
     * Handed to every collection row, which keeps the same weak reference.
     */
    public WeakReference<CollectionRowListener> sectionListener;
    /**
     * Given to each post cell. It is also told when a page request completes, on success and on
     * failure alike.
     */
    public WeakReference<PostSelectionListener> loadingListener;
    /**
     * Read by the banner click listener, which skips the call once the referent is collected.
     */
    public WeakReference<PostSelectionListener2> businessTypeListener;
    /**
     * Passed to each social calendar holder this adapter creates.
     */
    public WeakReference<EventTracker> calendarListener;
    /**
     * Last bound banner holder. The user update receiver rebinds it.
     */
    public NoticeBannerViewHolder headerHolder;
    public UserBusinessesViewHolder userBusinessesHolder;
    // loads inspiration rows of recommended posts
    public final RecommendedPostsAdapter scheduleLoader;
    /**
     * Collections shown as full-span rows. Their count also decides whether the recommended header
     * row exists.
     */
    public ArrayList<Collection2> businessTypes;
    /**
     * Posts appended page by page in response order. Their feed positions are shifted by every row
     * above them.
     */
    public ArrayList posts;
    // next page of posts to load, -1 once there are no more pages
    public int nextPage = 1;
    // true while a page request is running
    private boolean pageLoading;
    // observer of the most recently created recommended-posts header
    private AdapterChangeObserver headerObserver;

    static
    {
        LOG_TAG = 0;
    }

    /**
     * Refreshes the notice banner when the user is updated. The weak reference allows the
     * adapter to be garbage collected.
     */
    public static final class UserUpdateReceiver extends BroadcastReceiver
    {
        public final WeakReference<HomeFeedAdapter> adapterRef;

        public UserUpdateReceiver(final HomeFeedAdapter adapter)
        {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            HomeFeedAdapter adapter = adapterRef.get();
            // Once the adapter has been collected, a broadcast does nothing.
            if (adapter == null) return;

            if ("com.fenlalio.android.userUpdate".equals(intent.getAction()))
            {
                // The banner is rebound only while a banner holder exists and the account still
                // has a notice to show.
                if (adapter.headerHolder != null && HomeFeedAdapter.hasBusinessSelected())
                {
                    adapter.headerHolder.bindBanner();
                }
                // Position 0 is notified even without a banner, because that first slot may have
                // changed kind.
                adapter.notifyItemChanged(0);
            }
        }
    }

    public HomeFeedAdapter()
    {
        UserUpdateReceiver updateReceiver = new UserUpdateReceiver(this);
        filterState = new SocialCalendarModel();
        scheduleLoader = new RecommendedPostsAdapter();
        businessTypes = new ArrayList<>();
        posts = new ArrayList<Object>();
        nextPage = 1;
        // Registration comes last, after every field the receiver can read has been set.
        EventCenter.registerReceiver(updateReceiver, "com.fenlalio.android.userUpdate");
    }

    /**
     * @return true if the account has a notice to show in the banner; false otherwise
     */
    public static boolean hasBusinessSelected()
    {
        // The banner row is counted and placed at position 0 only while this returns true.
        final AccountInfo info = SessionManager.getInstance().currentBusiness;
        return info != null && info.firstActionableNotice() != null;
    }

    // returns true if the user has a social calendar to show
    public final boolean hasSocialCalendarEntries()
    {
        SocialCalendarModel state = filterState;
        // The calendar row appears only when both the calendar and its posts are non-empty.
        return !state.getCalendar().isEmpty() && !state.getPosts().isEmpty();
    }

    /**
     * determines if the user businesses filter should be shown
     */
    public final boolean showUserBusinesses()
    {
        // Needs at least one collection, a current business profile, and the account registry
        // reporting accounts.
        return getBusinessTypeCount() > 0 && SessionManager.getInstance().findCurrentBusinessProfile() != null &&
            SocialAccountRegistry.getInstance().hasAccounts();
    }

    public final int getBusinessTypeCount()
    {
        return businessTypes.size();
    }

    @Override
    public final int getItemCount()
    {
        // accounts for optional list of loading cells or business types
        int result = posts.size();
        result += (hasBusinessSelected() ? 1 : 0);
        result += (hasSocialCalendarEntries() ? 1 : 0);
        result += (showUserBusinesses() ? 1 : 0);
        // Adds one row for the recommended header, which exists only alongside collections.
        result += (getBusinessTypeCount() > 0 ? 1 : 0);
        result += getBusinessTypeCount();
        // Example: banner shown, calendar hidden, user businesses shown, 3 collections and 20
        // posts give 20 + 1 + 0 + 1 + 1 + 3 = 26 rows.
        return result;
    }

    /**
     * returns true if the element at the given position is the recommended posts header that
     * follows the collection rows
     */
    public final boolean isLoadingRow(int position)
    {
        int indexCount = getBusinessTypeCount();
        indexCount += (hasBusinessSelected() ? 1 : 0);
        indexCount += (hasSocialCalendarEntries() ? 1 : 0);
        indexCount += (showUserBusinesses() ? 1 : 0);
        // The header sits right after the last collection row; with 3 collections and 2 header
        // rows above them it is position 5. Callers must also check that collections exist,
        // because with none this position is the first post.
        return position == indexCount;
    }

    @Override
    public final int getItemViewType(int position)
    {
        // Type 4 is the notice banner, which is always at position 0 when shown.
        if (hasBusinessSelected() && (position == 0))
        {
            return 4;
        }
        // account for the optional banner view
        int indexCount = (hasBusinessSelected() ? 1 : 0);

        // indexCount counts the header rows up to here, and each shown header takes the next slot.
        if (hasSocialCalendarEntries())
        {
            indexCount += 1;

            if (position == (indexCount - 1))
            {
                // Type 6 is the social calendar row.
                return 6;
            }
        }
        // the user business filter follows the calendar
        if (showUserBusinesses())
        {
            indexCount += 1;

            if (position == (indexCount - 1))
            {
                // Type 7 is the user businesses strip.
                return 7;
            }
        }
        // the collection rows come right after the headers
        int businessTypePosition = position - indexCount;
        boolean isBusinessType = businessTypePosition >= 0 && businessTypePosition < getBusinessTypeCount();

        if (isBusinessType)
        {
            // Type 5 is a collection row.
            return 5;
        }
        if (getBusinessTypeCount() > 0 && isLoadingRow(position))
        {
            // Type 0 is the recommended posts header.
            return 0;
        }
        // Type 1 is a post cell.
        return 1;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // The branch order mirrors getItemViewType, so each position reaches the same kind of row
        // it was created for.
        if (hasBusinessSelected() && position == 0)
        {
            if (holder instanceof NoticeBannerViewHolder)
            {
                // Only a real banner holder is stored in headerHolder. Header rows span every
                // column of the staggered grid.
                StaggeredLayouts.setFullSpan(holder);
                headerHolder = (NoticeBannerViewHolder) holder;
            }
        }
        else if (hasSocialCalendarEntries() && (position == (hasBusinessSelected() ? 1 : 0)))
        {
            // The calendar row is at position 1 after a banner and at position 0 otherwise.
            StaggeredLayouts.setFullSpan(holder);
        }
        // See if this position corresponds with the user businesses filter
        else if (showUserBusinesses() &&
            position == ((hasBusinessSelected() ? 1 : 0) +
                (hasSocialCalendarEntries() ? 1 : 0)))
        {
            StaggeredLayouts.setFullSpan(holder);
        }
        else
        {
            // bind the local collection row
            int count = hasBusinessSelected() ? 1 : 0;
            count += (hasSocialCalendarEntries() ? 1 : 0);
            count += (showUserBusinesses() ? 1 : 0);
            int businessTypePosition = position - count;

            boolean isInSection = businessTypePosition >= 0 && businessTypePosition < getBusinessTypeCount();

            if (isInSection)
            {
                if (holder instanceof CollectionRowViewHolder)
                {
                    StaggeredLayouts.setFullSpan(holder);

                    // the entries are offset by the number of headers at the top
                    int headerCount = hasBusinessSelected() ? 1 : 0;
                    headerCount += (hasSocialCalendarEntries() ? 1 : 0);
                    headerCount += (showUserBusinesses() ? 1 : 0);
                    // Example: with a banner and user businesses shown, position 2 maps to
                    // collection entry 0.
                    int entry = position - headerCount;

                    CollectionRowViewHolder row = (CollectionRowViewHolder) holder;
                    Collection2 collection = businessTypes.get(entry);

                    // let the row know where it is located in the total feed
                    WeakReference<CollectionRowListener> rowListener = row.listener = sectionListener;
                    row.collection = collection;
                    row.rowIndex = entry;
                    row.recyclerView.setAdapter(new CollectionRowAdapter(collection, rowListener, entry));

                    // A null collection leaves the title text as it was.
                    if (collection != null)
                    {
                        TextView titleView = row.titleView;

                        if (titleView != null)
                        {
                            titleView.setText(collection.name);
                        }
                    }
                }
            }
            else
            {
                // When collections exist, the slot right after them is the recommended header.
                if (getBusinessTypeCount() > 0 && isLoadingRow(position))
                {
                    StaggeredLayouts.setFullSpan(holder);

                    if (holder instanceof RecommendedPostsSectionViewHolder)
                    {
                        RecommendedPostsSectionViewHolder loadingHolder =
                            (RecommendedPostsSectionViewHolder) holder;
                        loadingHolder.updateInspireTitle();

                        // request the weekly recommendations while the row is empty and no request
                        // is running
                        scheduledLoad:
                        {
                            // Recommendations are requested only while the loader's list is empty.
                            if (scheduleLoader.getItemCount() == 0)
                            {
                                RecommendedPostsAdapter loader = scheduleLoader;

                                if (SessionManager.getInstance().hasCurrentBusiness())
                                {
                                    // Checking and setting loading under the loader's lock lets
                                    // only one bind start the request. Any other bind leaves the
                                    // labeled block and goes on to the posts page check.
                                    synchronized (loader)
                                    {
                                        if (loader.loading)
                                        {
                                            break scheduledLoad;
                                        }
                                        loader.loading = true;
                                    }

                                    // The response goes to ScheduledActionsCallback along with the
                                    // loader's data and a RecommendedPostsCallback. This method
                                    // never clears loading itself.
                                    ScheduledActionsState actions = loader.data;
                                    RecommendedPostsCallback loaded = new RecommendedPostsCallback(loader);
                                    BusinessProfile business = SessionManager.getInstance().findCurrentBusinessProfile();
                                    Date now = new Date();
                                    // The staging flag picks the host, the same way loadPostsPage
                                    // does.
                                    String host = AppHelpers.isStaging()
                                            ? "staging-api.example"
                                            : "api.example";
                                    // A fixed US locale keeps the year-month-day text in ASCII
                                    // digits whatever the device locale.
                                    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);

                                    AccountInfo account = SessionManager.getInstance().currentBusiness;
                                    String authToken = "";
                                    String userName;

                                    // Without a current account, the token and user name are sent
                                    // as empty values.
                                    if (account != null)
                                    {
                                        authToken = account.authToken;
                                        userName = account.slug;
                                    }
                                    else
                                    {
                                        userName = "";
                                    }

                                    // The query carries auth, catalog version, business type, a
                                    // subtype of 0, today's date and the business id.
                                    // String.format inserts each value as is, and business must be
                                    // non-null here.
                                    String resource = String.format(
                                        "%s://%s/scheduled_actions/scheduled_actions_for_weekly_recommendations.json?%s&%s&%s&%s&%s&%s",
                                        "https",
                                        host,
                                        String.format("%s=%s&%s=%s", "auth_token", authToken, "u", userName),
                                        String.format("%s=%s", "catalog_version_id",
                                            SessionManager.getInstance().getCatalogVersion()),
                                        String.format("%s=%s", "business_type_id", business.businessType.id),
                                        String.format("%s=%s", "business_subtype_id", "0"),
                                        String.format("%s=%s", "date", today),
                                        String.format("%s=%s", "business_id", business.businessId));

                                    // The request is asynchronous, so the bind returns before any
                                    // result arrives.
                                    ResponseFuture call = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(
                                        AppState.instance.appContext,
                                        SessionManager.getInstance().currentBusiness).load(resource)).asJsonObject();
                                    ScheduledActionsCallback scheduledCallback =
                                        new ScheduledActionsCallback(actions, loaded);
                                    call.setCallback(scheduledCallback);
                                }
                            }
                        }

                        // The first page is requested from here only while nextPage is still 1 and
                        // no page request is running. Later pages come from post binds.
                        if (nextPage == 1 && !pageLoading)
                        {
                            loadPostsPage(nextPage);
                        }
                    }
                }
                // bind a post cell
                else
                {
                    // The post index is the position minus the collection rows, the recommended
                    // header and the leading headers. Example: with 3 collections, a banner and
                    // user businesses shown, position 6 gives 6 - 3 - 1 - 2 = 0.
                    int index = position - getBusinessTypeCount();
                    int headerCount = hasBusinessSelected() ? 1 : 0;
                    headerCount += (hasSocialCalendarEntries() ? 1 : 0);
                    headerCount += (showUserBusinesses() ? 1 : 0);
                    index -= (getBusinessTypeCount() > 0 ? 1 : 0) + headerCount;
                    SocialPost item = (SocialPost) posts.get(index);

                    if (item != null)
                    {
                        ((PostCellViewHolder) holder).bind(item);
                    }

                    // The same index is computed again for the pagination check below.
                    index = position - getBusinessTypeCount();
                    headerCount = hasBusinessSelected() ? 1 : 0;
                    headerCount += (hasSocialCalendarEntries() ? 1 : 0);
                    headerCount += (showUserBusinesses() ? 1 : 0);
                    index -= (getBusinessTypeCount() > 0 ? 1 : 0) + headerCount;

                    // Paging starts when the post twelve from the end is bound; with 30 posts that
                    // is index 18. With fewer than 12 posts the threshold is negative, so no bind
                    // matches it.
                    int paginationIndex = posts.size() - 12;

                    // A nextPage of -1 means the server sent no further page, and pageLoading
                    // blocks a second concurrent request.
                    if ((posts.size() > 0) && (index == paginationIndex) && (nextPage != -1) && !pageLoading)
                    {
                        loadPostsPage(nextPage);
                    }
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int type)
    {
        // Each type number matches one returned by getItemViewType and maps to one layout and
        // holder.
        if (type == 4)
        {
            int layoutId = R.layout.notice_banner_view;
            View item = EventTracker.inflate(parent, layoutId, parent, false);
            NoticeBannerViewHolder result = new NoticeBannerViewHolder(item);
            // Banner taps go through BusinessTypeClickListener, which reads businessTypeListener
            // from this adapter.
            item.setOnClickListener(new BusinessTypeClickListener(this));
            return result;
        }
        if (type == 6)
        {

            View item = EventTracker.inflate(parent, R.layout.social_calendar, parent, false);
            // The calendar holder shares this adapter's filterState and calendar listener.
            return new SocialCalendarViewHolder(item, filterState, calendarListener);
        }
        if (type == 7)
        {

            View item = EventTracker.inflate(parent, R.layout.business_type_filter, parent, false);
            return userBusinessesHolder = new UserBusinessesViewHolder(item);
        }
        if (type == 5)
        {

            View item = EventTracker.inflate(parent, R.layout.home_discover_collection_row, parent, false);
            return new CollectionRowViewHolder(item);
        }
        if (type == 0)
        {
            int layoutId = R.layout.home_discover_header;
            View item = EventTracker.inflate(parent, layoutId, parent, false);

            RecommendedPostsSectionViewHolder result = new RecommendedPostsSectionViewHolder(item);
            RecommendedPostsAdapter loader = scheduleLoader;
            RecyclerView list = result.postsList;

            if (list != null)
            {
                // Every header created shows the same scheduleLoader, so recommendations that are
                // already loaded appear at once in a new header.
                list.setAdapter(loader);

                // If items are already there, the new header scrolls to the selected one right
                // away.
                if (loader.getItemCount() > 0)
                {
                    result.scrollToSelected(loader);
                }
                // Only the newest header observes the loader. The previous observer is removed
                // first, so an older header stops receiving change events.
                if (headerObserver != null)
                {
                    loader.unregisterAdapterDataObserver(headerObserver);
                }
                headerObserver = new AdapterChangeObserver(result, loader);
                loader.registerAdapterDataObserver(headerObserver);
            }

            return result;
        }
        else
        {
            // Type 1 and any unknown type become a post cell wired to loadingListener.
            View item = EventTracker.inflate(parent, R.layout.post_with_optional_label_cell, parent, false);
            PostCellViewHolder viewHolder = new PostCellViewHolder(item);
            viewHolder.listener = loadingListener;
            return viewHolder;
        }
    }

    /**
     * Fetches another page of posts from the API
     */
    public final void loadPostsPage(final int page)
    {
        // Set before the request is built, so binds made while it runs do not start another page.
        pageLoading = true;
        String previewFormat = "%s://%s/inspirations/posts_for_business_type.json?%s&%s&%s&%s&%s&%s&%s";
        String host = AppHelpers.isStaging()
                ? "staging-api.example"
                : "api.example";
        String protocol = "https";

        // The format string has nine placeholders, filled in order: protocol, host, then seven
        // query parts.
        final String typeQuery = ApiUrlBuilder.businessTypeQuery();
        final String businessQuery = ApiUrlBuilder.businessIdQuery();
        final String authQuery = ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness);
        final String common = ApiUrlBuilder.commonQueryParams();
        // get the current date and convert it to the standard in use by the server
        Date now = new Date();
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = formatDate.format(now);

        String dateQuery = String.format("date=%s", today);
        String pageQuery = String.format(Locale.US, "page=%d", page);
        // This request uses the key catalog_id, while the recommendations request uses
        // catalog_version_id.
        final String catalogQuery = String.format("catalog_id=%s",
            SessionManager.getInstance().getCatalogVersion());
        String resource = String.format(previewFormat, protocol, host, typeQuery, businessQuery, authQuery, dateQuery, pageQuery, catalogQuery, common);
        ResponseFuture call = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
            SessionManager.getInstance().currentBusiness).load(resource)).asJsonObject();

        FutureCallback callback = new FutureCallback()
        {
            @Override
            public final void onCompleted(Exception error, Object data)
            {
                // pageLoading is cleared before the error check, so after a failure the next
                // pagination bind can try again.
                JsonObject result = (JsonObject) data;
                pageLoading = false;

                // The loading listener is notified whether or not the request failed.
                if (loadingListener != null && loadingListener.get() != null)
                {
                    loadingListener.get().onLoaded();
                }

                if (error == null)
                {
                    // convert the results into a list of SocialPost objects
                    final String postsKey = "posts";
                    JsonElement elements = result.get(postsKey);
                    JsonArray postElements = elements.getAsJsonArray();
                    ArrayList postItems = new PostListParser().parse(postElements);

                    // look for the next page of posts
                    JsonElement nextPageValue = result.get("next_page");

                    // A response without next_page sets nextPage to -1, which stops further page
                    // requests.
                    if (nextPageValue != null)
                    {
                        nextPage = nextPageValue.getAsInt();
                    }
                    else
                    {
                        nextPage = -1;
                    }

                    // New posts are appended under the adapter's lock, and notifyDataSetChanged
                    // then rebinds the whole list.
                    synchronized (HomeFeedAdapter.this)
                    {
                        posts.addAll(postItems);
                        notifyDataSetChanged();
                    }
                }
                else
                {
                    int logTag = LOG_TAG;
                    error.toString();
                }
            }
        };

        call.setCallback(callback);
    }
}
