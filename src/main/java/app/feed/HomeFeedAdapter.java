/*
 * Shows a daily-goals graph header, a section header and then one cell per post in a date range.
 * loadPosts swaps in a fresh DailyGoalsData, clears postsLoaded and sends an API request whose
 * callback is given that same object. A broadcast receiver registered in the constructor then sets
 * postsLoaded and rebinds everything. Until that flag is set, binding leaves every row's content
 * untouched.
 */
package app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.ApiUrlBuilder;
import com.koushikdutta.ion.builder.Builders;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.engagement.SocialPost;
import app.events.EventCenter;
import app.posts.EventTracker;
import com.koushikdutta.ion.future.ResponseFuture;
import app.posts.GoalsViewHolder;
import app.posts.PostOpenOnceListener;
import app.posts.ScheduledPostViewHolder;
import app.posts.SectionHeaderViewHolder;
import app.publish.ApiClientFactory;
import app.ripl.helpers.AppHelpers;
import app.social.DailyGoalsData;
import app.social.DailyPostsCallback;
import app.state.AppState;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HomeLearnPostCell;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class HomeFeedAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by each loadPosts call before its request goes out, so counting and binding read
     * the object handed to the newest request's callback.
     */
    public DailyGoalsData currentData;
    /**
     * Cleared at the start of loadPosts and set only by DailyPostsReceiver. Binding checks it
     * before touching any row.
     */
    public boolean postsLoaded;

    public HomeFeedAdapter() {
        // The receiver reaches this adapter through a weak reference, so the registration alone
        // does not keep the adapter reachable.
        DailyPostsReceiver receiver = new DailyPostsReceiver(this);
        EventCenter.registerReceiver(receiver, "loadDailyPostsSucceeded");
    }

    public void loadPosts(Date beginDate, Date endDate) {
        postsLoaded = false;
        DailyGoalsData result = new DailyGoalsData();
        currentData = result;
        // Only beginDate is stored on the result; endDate feeds just the query string.
        result.startDate = beginDate;

        Context context = AppState.instance.appContext;
        SessionManager session = SessionManager.getInstance();
        AccountInfo token = session.currentBusiness;
        ApiClientFactory.ApiClient client = ApiClientFactory.createClientWithExtras(
                context, token);
        String server = AppHelpers.isStaging() ? "staging-api.example" : "api.example";
        // Both dates use the yyyy-MM-dd pattern with the US locale, so the query digits do not
        // depend on the device locale.
        String start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(beginDate);
        String end = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDate);
        // The host depends on the staging flag. The auth, common and business-id query strings are
        // appended after the two dates.
        String url = String.format(
                "%s://%s/posts/posts_for_date_ripl_and_external_sorted_by_engagement.json?begin_date=%s&end_date=%s&%s&%s&%s",
                "https",
                server,
                start,
                end,
                ApiUrlBuilder.authQuery(token),
                ApiUrlBuilder.commonQueryParams(),
                ApiUrlBuilder.businessIdParam(SessionManager.getSavedBusinessId()));
        Builders.Any.B api = (Builders.Any.B) client.load(url);
        ResponseFuture request = api.asJsonObject();
        DailyPostsCallback callback = new DailyPostsCallback(result);
        request.setCallback(callback);
    }

    public int getItemCount() {
        DailyGoalsData data2 = currentData;
        // With null data, a null list or an empty list, only the goals header row exists, giving a
        // count of 1. Otherwise two header rows precede the posts, so 3 posts give 5 rows.
        int resolved = data2 != null && data2.posts != null ? data2.posts.size() : 0;
        if (resolved <= 0) {
            return 1;
        }
        ArrayList posts = currentData.posts;
        int size = posts != null ? posts.size() : 0;
        return size + 2;
    }

    /**
     * Row 0 is the goals graph, row 1 the section header, and every later row a post cell.
     * onCreateViewHolder maps these three types to their holders.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        return 2;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = EventTracker.inflate(parent, R.layout.daily_goals_graph_header, parent, false);
            return new GoalsViewHolder(view);
        } else if (viewType == 1) {
            View view = EventTracker.inflate(parent, R.layout.home_learn_section_header, parent, false);
            return new SectionHeaderViewHolder(view);
        } else if (viewType == 2) {
            HomeLearnPostCell cell = new HomeLearnPostCell(parent.getContext(), null);
            return new ScheduledPostViewHolder(cell);
        }
        return null;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Post rows map to index position - 2, so row 4 shows post 2. The section header at row 1
        // needs no binding.
        if (postsLoaded && position > 1) {
            SocialPost post = currentData.posts.get(position - 2);
            ScheduledPostViewHolder postHolder = (ScheduledPostViewHolder) holder;
            Context context = holder.itemView.getContext();
            if (post != null) {
                // Gives each post's engagement container an id derived from its row, for example
                // 1002 for row 2, so containers in different rows carry different ids.
                postHolder.engagementContainer.setId(position + 1000);
                postHolder.post = post;
                postHolder.cell.bind(post, new PostOpenOnceListener(postHolder, context, post, position));
            }
        } else if (postsLoaded && position == 0) {
            GoalsViewHolder goalsHolder = (GoalsViewHolder) holder;
            Context context = holder.itemView.getContext();
            DailyGoalsData data2 = currentData;
            if (data2 != null) {
                goalsHolder.goalsGraph.setupGraph(data2);
            }
        }
    }

    public static final class DailyPostsReceiver extends BroadcastReceiver {
        public final WeakReference<HomeFeedAdapter> adapterRef;

        public DailyPostsReceiver(HomeFeedAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            HomeFeedAdapter adapter = adapterRef.get();
            // The flag is set before the rebind so that onBindViewHolder fills rows on this pass.
            if (adapter != null && "loadDailyPostsSucceeded".equals(intent.getAction())) {
                adapter.postsLoaded = true;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
