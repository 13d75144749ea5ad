/*
 * Shows the feed posts for a seven-day span that starts at the date passed in the launching
 * intent, with pull-to-refresh. onCreate derives the end date, registers a receiver that turns off
 * the refresh indicator when posts finish loading, sets up the toolbar and asks the adapter to
 * load the span.
 */
package com.fenlalio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenlalio.android.R;

import app.listeners.BaseActivity;
import app.listeners.HomeLearnDailyCloseListener;
import app.listeners.HomeLearnDailyRefreshListener;

import app.feed.HomeFeedAdapter;

import app.state.AppState;

import app.events.EventCenter;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class HomeLearnDailyDetailActivity extends BaseActivity {
    /**
     * Holds this activity only weakly; it is registered for loadDailyPostsSucceeded in onCreate.
     */
    public DailyPostsLoadedReceiver loadReceiver = new DailyPostsLoadedReceiver(HomeLearnDailyDetailActivity.this);
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public HomeFeedAdapter adapter;
    public Date startDate;
    public Date endDate;

    public static final class DailyPostsLoadedReceiver extends BroadcastReceiver {
        public final WeakReference<HomeLearnDailyDetailActivity> activityRef;
        public DailyPostsLoadedReceiver(HomeLearnDailyDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onReceive(Context context, final Intent intent) {
            HomeLearnDailyDetailActivity activity = activityRef.get();
            if (activity != null) {
                String action = intent.getAction();
                // Only the success action turns off the refresh indicator.
                if (action.equals("loadDailyPostsSucceeded")) {
                    activity.swipeRefreshLayout.setRefreshing(false);
                }
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_detail_learn);

        Intent intent = getIntent();
        // Requires a serialized "start_date" extra; getExtras() returns null when the intent
        // carries no extras.
        startDate = (Date) intent.getExtras().getSerializable("start_date");
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        // End date is the start plus six days with the time of day kept, so the span covers seven
        // calendar days; for example, day 10 gives day 16.
        c.add(Calendar.DATE, 6);
        endDate = c.getTime();

        EventCenter.registerReceiver(loadReceiver, "loadDailyPostsSucceeded");
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setBackgroundColor(AppState.instance.appContext.getResources().getColor(R.color.riplNavy, null));
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationOnClickListener(new HomeLearnDailyCloseListener(HomeLearnDailyDetailActivity.this));
        myToolbar.setBackgroundColor(AppState.instance.appContext.getResources().getColor(R.color.riplCloud, null));
        myToolbar.setNavigationIcon(R.drawable.back_arrow);
        recyclerView = (RecyclerView) findViewById(R.id.learn_list);

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.mySwipeToRefreshView);
        swipeRefreshLayout.setOnRefreshListener(new HomeLearnDailyRefreshListener(HomeLearnDailyDetailActivity.this));

        adapter = new HomeFeedAdapter();
        // Posts are requested before the adapter is attached to the list.
        adapter.loadPosts(startDate, endDate);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
